/*
 * Hosts one of two dialog views, picked by the guide_type extra, and closes itself when the shown
 * view reports a dismissal. A guide_type of 1 shows DefaultBrowserView, any other value shows
 * ClearDefaultBrowserView, and the from_source extra goes to whichever view is shown. On a Huawei
 * device, a dismissal that did not come from the back key also opens a system settings screen.
 * When the configuration changes, the content containers of both views are set to the current
 * screen width.
 */
package com.selvivo.browser.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.mobi.sdk.R;
import com.selvivo.browser.app.ThemeBaseActivity;

import unnamed.DeviceBrandChecker;
import unnamed.DisplayUtils;
import unnamed.UrlValidator;

public class SetDefaultBrowserActivity extends ThemeBaseActivity {
    private DefaultBrowserView defaultBrowserView;
    private ClearDefaultBrowserView clearDefaultBrowserView;
    /**
     * Holds this activity for the anonymous listeners, which pass it to UrlValidator when they
     * launch settings.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_default_set_view);
        Bundle bundle = getIntent().getExtras();
        activity = this;
        defaultBrowserView = (DefaultBrowserView) findViewById(R.id.default_browser_view_default);
        clearDefaultBrowserView = (ClearDefaultBrowserView) findViewById(R.id.default_browser_view_clear);
        // Without extras, neither visibility call runs, so both views keep the visibility from the
        // layout; a missing guide_type or from_source reads as 0, which shows the clear view with
        // source 0.
        if (bundle != null) {
            int guideType = bundle.getInt("guide_type");

            if (guideType == 1) {
                clearDefaultBrowserView.setVisibility(View.GONE);
                defaultBrowserView.setVisibility(View.VISIBLE);
                defaultBrowserView.setFromSource(bundle.getInt("from_source"));
            } else {
                defaultBrowserView.setVisibility(View.GONE);
                clearDefaultBrowserView.setVisibility(View.VISIBLE);
                clearDefaultBrowserView.setFromSource(bundle.getInt("from_source"));
            }
        }

        clearDefaultBrowserView.setOnDefaultBrowserClick(new ClearDefaultBrowserView.OnDefaultBrowserClickListener() {
            @Override
            public void onDismiss(boolean isByBackKey) {
                // finish runs first, and the settings launch that follows still uses this activity
                // as its context.
                finish();

                if (DeviceBrandChecker.isHuawei() && !isByBackKey) {
                    Intent intent = UrlValidator.createSettingsIntent(appContext);
                    UrlValidator.launchIntent(activity, intent);
                }
            }
        });
        defaultBrowserView.setOnDefaultBrowserClick(new DefaultBrowserView.DefaultBrowserClickListener() {
            @Override
            public void onDismissed(boolean isByBackKey) {
                finish();

                if (DeviceBrandChecker.isHuawei() && !isByBackKey) {
                    // Unlike the clear view's listener, this path uses launchDefaultSettings
                    // rather than building an intent first.
                    UrlValidator.launchDefaultSettings(activity);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recompute the dialog width for the new orientation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLayoutWidths();
        } else {
            updateLayoutWidths();
        }
    }

    private void updateLayoutWidths() {
        if (defaultBrowserView != null) {
            // Reads the view's package-private context and container fields directly, and writes
            // the width into the existing layout params object.
            int width = DisplayUtils.getScreenWidth(defaultBrowserView.context);
            defaultBrowserView.contentLayout.getLayoutParams().width = width;
        }

        if (clearDefaultBrowserView != null) {
            int width = DisplayUtils.getScreenWidth(clearDefaultBrowserView.context);
            clearDefaultBrowserView.contentContainer.getLayoutParams().width = width;
        }
    }
}
