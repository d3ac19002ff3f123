/*
 * Credit history screen. initViews adds a CreditHistoryFragment into the content container and
 * passes it the launching intent's extras as its arguments. The title bar's back button closes the
 * screen.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvivo.browser.R;
import org.ellalor.credit.widget.Titlebar;

import unnamed.CreditHistoryFragment;
import unnamed.FragmentManagerWrapper;
import unnamed.ViewFinder;

public class CreditHistoryActivity extends BaseCreditActivity {
    CreditHistoryFragment historyFragment;
    FragmentManagerWrapper fragmentManager;
    private Titlebar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_logs);
    }

    @Override
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        this.titleBar = (Titlebar) ViewFinder.findView(this, R.id.credit_title_bar);
        this.fragmentManager = getFragmentManagerWrapper();
        this.historyFragment = new CreditHistoryFragment();
        // The caller's intent extras go to the fragment unchanged and drive what it shows; with no
        // extras it gets no arguments.
        this.historyFragment.setArguments(getIntent().getExtras());
        // The fragment is added, not replaced, into credit_fag_content, and commit() attaches it
        // asynchronously.
        this.fragmentManager.beginTransaction().add(R.id.credit_fag_content, this.historyFragment).commit();
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        this.titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public final String getPageName() {
        return getClass().getSimpleName();
    }
}
