package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.credit.widget.Titlebar;

import unnamed.CreditResources;
import unnamed.ViewFinder;

/**
 * Invite rules screen; its only behaviour is closing from the title bar back button.
 */
public class CreditInviteRulesActivity extends BaseCreditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title bar lookup that follows.
        setContentView(CreditResources.LayoutRes.cd_aty_invite_rules);
        ((Titlebar) ViewFinder.findView(this, CreditResources.IdRes.credit_title_bar)).setOnBackImgClickListener(new View.OnClickListener() {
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
