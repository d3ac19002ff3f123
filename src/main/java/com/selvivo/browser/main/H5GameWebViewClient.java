/*
 * Page client for the game activity. When a page starts it hides the error view and starts the
 * progress bar. It shows the error view on load errors and reapplies the night-mode script
 * whenever history changes.
 */
package com.selvivo.browser.main;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.BrowserSettings;
import unnamed.FileUtil;

final class H5GameWebViewClient extends WebViewClient{
    final H5GameActivity outer;

    H5GameWebViewClient(H5GameActivity h5GameActivity) {
        this.outer = h5GameActivity;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.outer.errorView.setErrorVisible(false, BrowserSettings.getInstance().nightMode);
        this.outer.progressBar.setVisibility(View.VISIBLE);
        this.outer.progressBar.setLoading(true);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Errors with code -10 leave the error view as it is; every other code shows it.
        if (errorCode != -10) {
            this.outer.errorView.setErrorVisible(true, BrowserSettings.getInstance().nightMode);
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // Runs on each history update, so pages reached by later navigation also get the
        // night-mode script.
        if (BrowserSettings.getInstance().nightMode && webView != null) {
            webView.loadUrl(FileUtil.getNightModeScript(outer.appContext, true));
        }
    }
}
