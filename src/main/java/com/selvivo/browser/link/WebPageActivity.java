/*
 * Standalone web page screen. onCreate loads the url extra into a TercelWebView and wires its
 * progress bar and a callback that keeps the title bar showing the current page URL. The
 * activity's resume, pause, destroy and activity-result events are passed on to the web view. Back
 * goes to the web view first and otherwise returns to the main browser. Tapping the title shares
 * the current URL, and a DurationTimer records the time visible between onStart and onStop.
 */
package com.selvivo.browser.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mopub.mobileads.base.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.widgets.TitleBar;

import org.tercel.libexportedwebview.webview.TercelWebView;
import org.tercel.libexportedwebview.widgets.BrowserProgressBar;

import unnamed.DurationTimer;
import unnamed.ToastUtils;
import unnamed.ShareTask;
import unnamed.WebViewCallback;

public class WebPageActivity extends ThemeBaseActivity implements View.OnClickListener {

    TercelWebView webView;
    private BrowserProgressBar progressBar;
    private TitleBar titleBar;
    private TextView titleView;

    private DurationTimer pageStats = new DurationTimer("third_page_url");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130969087);
        webView = (TercelWebView) findViewById(2131297264);
        titleBar = (TitleBar) findViewById(2131298067);
        titleView = titleBar.getTitleView();
        titleView.setOnClickListener(this);
        findViewById(2131296427).setOnClickListener(this);
        progressBar = (BrowserProgressBar) findViewById(2131296496);
        webView.setProgressBar(progressBar);
        // PageTitleCallback replaces the title on each page start, so redirects and link taps
        // update it after the initial title set below.
        webView.setBrowserCallback(new PageTitleCallback());
        Intent intent = getIntent();
        // With no intent, the views stay wired but nothing is loaded.
        if (intent == null || webView == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
        // Sets an initial title from the web view right after loadUrl, before the callback reports
        // the first page.
        titleBar.setTitleText(webView.getUrl());
    }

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
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    public void onBackPressed() {
        // When the web view consumes back, the activity stays; otherwise it finishes and reopens
        // the main browser without animation.
        if (webView != null && webView.handleBackPressed()) {
            return;
        }
        finish();
        Intent intent = new Intent(this, SuperBrowserActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Results go to the web view as well as to the base class.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Works like EventActivity.start: an empty url or null context launches nothing, and
     * non-activity contexts get NEW_TASK.
     */
    public static void start(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131296427) {
            finish();
        } else if (id == R.id.title) {
            // Shares the URL currently shown, which may differ from the url extra after
            // navigation.
            ToastUtils.execute(new ShareTask(this, webView.getUrl(), appContext.getString(2131166575)));
        }
    }

    final class PageTitleCallback extends WebViewCallback {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (titleBar != null) {
                titleBar.setTitleText(url);
            }
        }
    }
}
