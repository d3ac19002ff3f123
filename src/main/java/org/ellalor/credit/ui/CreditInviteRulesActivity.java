/*
 * Static invite-rules page: onCreate sets the layout and makes the title bar's back button finish
 * the activity.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import com.selvivo.browser.R;
import org.ellalor.credit.widget.Titlebar;

import unnamed.ViewFinder;

public class CreditInviteRulesActivity extends BaseCreditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_invite_rules);
        ((Titlebar) ViewFinder.findView(this, R.id.credit_title_bar)).setOnBackImgClickListener(new View.OnClickListener() {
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
