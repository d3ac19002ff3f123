/*
 * Loads the URL from the intent's "url" extra into a WebView, with a progress bar and a network
 * error view. The helper clients in this package read and drive the package-private errorView,
 * webView and progressBar fields. The chrome client updates progress and night-mode styling, the
 * page client shows or hides the error view, and the retry listener reloads. Lifecycle callbacks
 * forward pause and resume to the WebView and release the views on destroy.
 */
package com.selvivo.browser.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.widgets.NetworkLinkErrorView;

import unnamed.BrowserSettings;

public class H5GameActivity extends ThemeBaseActivity {
    private String url;
    private int fromSource;
    private View placeholderView;

    NetworkLinkErrorView errorView;
    SuperBrowserWebView webView;
    BrowserProgressBar progressBar;

    public H5GameActivity() {
        fromSource = 4096;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, the activity finishes at once instead of running without
        // its views.
        try {
            setContentView(2130968719);
        } catch (RuntimeException runtimeException) {
            finish();
            return;
        }
        this.webView = findViewById(2131297057);
        this.progressBar = findViewById(2131296496);
        errorView = findViewById(2131297485);
        H5GameChromeClient chromeClient = new H5GameChromeClient(this);
        H5GameWebViewClient webViewClient = new H5GameWebViewClient(this);
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setWebViewClient(webViewClient);
        // In night mode the WebView's background is set before any page loads.
        if (BrowserSettings.getInstance().nightMode) {
            this.webView.setBackgroundColor(-16777216);
        }
        errorView.setRefreshBtnClickListener(new H5GameRetryListener(this));
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            url = receivedIntent.getStringExtra("url");
            // The extra's default equals the constructor's starting value, so a missing extra
            // leaves fromSource unchanged. An empty or missing url leaves the WebView blank.
            fromSource = receivedIntent.getIntExtra("from", 4096);
            if (!TextUtils.isEmpty(url)) {
                this.webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
        if (this.placeholderView != null && this.placeholderView.getVisibility() == 8 && this.webView != null) {
            this.webView.reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.webView.stopLoading();
        this.progressBar.setProgressBarVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.progressBar != null) {
            this.progressBar.release();
        }
        if (this.webView != null) {
            this.webView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and only leaves the activity when there is
        // nothing left to go back to.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
