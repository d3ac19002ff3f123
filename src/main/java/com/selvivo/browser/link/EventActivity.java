/*
 * Browser screen for event pages opened from deep links. It builds an EllalorBrowserView as its
 * content and times how long the page is visible between onStart and onStop. When back closes it,
 * it returns to the main browser.
 */
package com.selvivo.browser.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.main.SuperBrowserActivity;

import org.ellalor.activity.BaseBrowser;
import org.ellalor.activity.EllalorBrowserView;

import unnamed.DurationTimer;

public class EventActivity extends BaseBrowser {

    private DurationTimer pageStats = new DurationTimer("event_page");

    @Override
    protected void onStart() {
        super.onStart();
        pageStats.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageStats.stop();
    }

    @Override
    protected final View createContentView() {
        browserView = new EllalorBrowserView(this);
        browserView.setFitsSystemWindows(true);
        return browserView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The main browser is started only when the base class's back handling actually finished
        // the activity, and it opens without a transition animation.
        if (isFinishing()) {
            Intent intent = new Intent(this, SuperBrowserActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    public static void start(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra("url", url);
        // NEW_TASK is needed when the start comes from a non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
