/*
 * Base for themed screens: on creation it stores the application context for subclasses, applies
 * the fullscreen setting and picks the dark or light theme from night mode, and finish adds a
 * slide-out animation.
 */
package com.selvivo.browser.app;

import android.content.Context;
import android.os.Bundle;

import com.selvivo.browser.R;

import unnamed.BrowserSettings;
import unnamed.CommonUtils;

/**
 * Base activity that applies the theme
 */
public abstract class ThemeBaseActivity extends ProcessBaseActivity {

    public Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        CommonUtils.setFullScreen(this.getWindow(), BrowserSettings.getInstance().fullscreenMode);
        setTheme(BrowserSettings.getInstance().nightMode ? R.style.
                AppTheme_NoActionBar_Dark : R.style.
                AppTheme_NoActionBar_Light);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that this exit transition replaces the default one.
        overridePendingTransition(R.anim.slide_no_anim, R.anim.slide_push_right_out);
    }

}
