/*
 * Adds one ad child at construction, gated by the home.app.ad.enable value in AdConfigStore, and
 * forwards a BrowserUiListener to the HomeBigPageAdView child when one exists.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvivo.browser.app.SuperBrowserApplication;

import unnamed.AdConfigStore;
import unnamed.BrowserUiListener;

public class HomeBigAdView extends FrameLayout {

    public int adType = -1;

    public HomeBigPageAdView pageAdView;

    public HomeBigNormalAdView normalAdView;

    public HomeBigAdView(Context context) {
        super(context);
        // Overwrites the static application context with this view's context; initAdView reads the
        // config and builds the child from that field.
        SuperBrowserApplication.appContext = context;
        initAdView();
    }

    public HomeBigAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        SuperBrowserApplication.appContext = context;
        initAdView();
    }

    private void initAdView() {
        adType = 1;
        // A stored 0 turns the ad off. A 1, a missing key (default 1), 5 or -2 all give showAD
        // true.
        int adStatus = AdConfigStore.getInstance(SuperBrowserApplication.appContext).getInt("home.app.ad.enable", 1);
        // values outside 0..1 fall back to enabled
        boolean showAD = (adStatus < 0 || adStatus > 1 ? 1 : adStatus) == 1;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // adType is set to 1 just above, so this branch runs when showAD is true, and when showAD
        // is false no child is added.
        if (adType == 1 && showAD) {
            if (pageAdView == null)
                pageAdView = new HomeBigPageAdView(SuperBrowserApplication.appContext);
            addView(pageAdView);
        } else if (adType == 0) {
            if (normalAdView == null)
                normalAdView = new HomeBigNormalAdView(SuperBrowserApplication.appContext);
            addView(normalAdView);
        }
    }

    /**
     * Does nothing when no page child was added; the listener is not kept for later.
     */
    public void setIUiControllerListener(BrowserUiListener listener) {
        if (pageAdView != null)
            pageAdView.setIUiControllerListener(listener);
    }
}
