/*
 * Loads the URL from the "extra_video_url" extra into a WebView. VideoChromeClient places the
 * page's fullscreen video view into customViewContainer, and hideCustomView takes it back out.
 * Back first leaves fullscreen, then steps back through page history, and finally destroys the
 * WebView and finishes, possibly reopening SuperBrowserActivity depending on how the activity was
 * opened. A DurationTimer runs across the activity's visible lifetime.
 */
package com.selvivo.browser.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.BrowserProgressBar;

import unnamed.DurationTimer;
import unnamed.RegionUtils;
import unnamed.WindowUtils;

public class OpenVideoUrlActivity extends ThemeBaseActivity {
    private boolean openedFromPush;
    private SuperBrowserWebView webView;
    BrowserProgressBar progressBar;
    FrameLayout customViewContainer;
    View videoLoadingView;
    /**
     * The fullscreen view currently shown; non-null means fullscreen is active, which
     * onBackPressed and onPause check.
     */
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    private DurationTimer pageTracker;
    /**
     * Shared layout parameters used for every fullscreen view added to the container.
     */
    static final FrameLayout.LayoutParams fullScreenLayoutParams;
    private Context context;

    static {
        fullScreenLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    }

    public OpenVideoUrlActivity() {
        this.pageTracker = new DurationTimer("video_page");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(2130968980);
        WindowUtils.setupWindow(getWindow(), true, false);
        this.progressBar = findViewById(2131296496);
        this.webView = findViewById(2131298346);
        this.customViewContainer = findViewById(2131298282);
        this.webView.setWebChromeClient(new VideoChromeClient(this));
        // Every override only calls the base class; having a client installed keeps link
        // navigation inside this WebView.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public final void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        this.openedFromPush = getIntent().getBooleanExtra("extra_open_push_message", false);
        String url = getIntent().getStringExtra("extra_video_url");
        // Without a URL the activity closes before loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        this.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (isCustomViewShowing()) {
            hideCustomView();
        } else if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.webView.destroy();
            super.onBackPressed();
            if (getIntent() != null) {
                // When opened from the "locker" source, leaving always starts SuperBrowserActivity
                // with this action. Otherwise it does so only when opened from a push message and
                // the country code is "kr".
                if (TextUtils.equals(getIntent().getStringExtra("extra_from_source"), "locker")) {
                    Intent intent = new Intent("action_open_url_from_video_activity");
                    intent.setClass(this, SuperBrowserActivity.class);
                    intent.setPackage(getPackageName());
                    intent.setFlags(268435456);
                    startActivity(intent);
                } else {
                    boolean isKrRegion = TextUtils.equals(RegionUtils.getCountryCode(this.context), "kr");
                    if (this.openedFromPush && isKrRegion) {
                        Intent intent = new Intent("action_open_url_from_video_activity");
                        intent.setClass(this, SuperBrowserActivity.class);
                        intent.setFlags(268435456);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless a fullscreen view is showing. Removal errors are swallowed so customView
     * is still cleared. After that, the callback is told on SDK levels below 19, the WebView is
     * reloaded on level 23 and above, and the requested orientation is set to 2.
     */
    public final void hideCustomView() {
        if (this.customView != null) {
            this.customView.setKeepScreenOn(false);
            this.customView.setVisibility(View.GONE);
            try {
                if (this.customViewContainer != null) {
                    this.customViewContainer.removeView(this.customView);
                    this.customViewContainer.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
            }
            this.customView = null;
            if (!(this.customViewCallback == null || Build.VERSION.SDK_INT >= 19)) {
                try {
                    this.customViewCallback.onCustomViewHidden();
                } catch (Throwable ignored) {
                }
            }
            if (!(this.webView == null || Build.VERSION.SDK_INT < 23)) {
                this.webView.reload();
            }
            setRequestedOrientation(2);
        }
    }

    private boolean isCustomViewShowing() {
        return this.customView != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fullscreen is dropped before the WebView pauses, so the custom view is never left
        // showing while paused.
        if (isCustomViewShowing()) {
            hideCustomView();
        }
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs between onStart and onStop, so it covers only the time the page is
        // visible.
        this.pageTracker.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.pageTracker.stop();
    }
}
