/*
 * Entry screen that either defers to a GuideHolder when network use is not allowed, or initializes
 * the app and forwards to the guide or to MillionAireActivity, then finishes. The holder is
 * created before that check and receives the start, stop, focus and destroy callbacks.
 */
package com.selvivo.browser.account;

import android.app.Activity;
import android.os.Bundle;

import com.selvivo.browser.guide.GuideActivity;
import com.selvivo.millionaire.MillionAireActivity;

import unnamed.AppInitializer;
import unnamed.BlockGuide;
import unnamed.GuideHolder;
import unnamed.NetworkUtils;
import unnamed.NotifyGuide;
import unnamed.PrefsUtil;

public class LaunchActivity extends Activity {
    private GuideHolder launchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchHelper = new GuideHolder(this);
        // When both checks fail, a Block or Notify guide gets onAgree, and the activity stays open
        // without initializing; other guide types get no call.
        if (!NetworkUtils.isAllowed() && !NetworkUtils.isAllowedFor(this)) {
            // Block and Notify
            if (launchHelper.guide instanceof BlockGuide || launchHelper.guide instanceof NotifyGuide) {
                launchHelper.guide.onAgree();
            }
            return;
        }
        AppInitializer.init(this);
        // The preference defaults to true, so the guide is shown until something stores false.
        if (PrefsUtil.getBoolean(this, "sp_key_should_show_guide_view", true)) {
            GuideActivity.start(this);
        } else {
            MillionAireActivity.start(this, "launch_icon");
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        launchHelper.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        launchHelper.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        launchHelper.onFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        launchHelper.destroy();
    }
}
