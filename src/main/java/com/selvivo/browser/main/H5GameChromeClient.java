/*
 * Chrome client for the game activity that mirrors load progress on the activity's progress bar
 * and reapplies the night-mode script when a page title arrives.
 */
package com.selvivo.browser.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.BrowserSettings;
import unnamed.FileUtil;

final class H5GameChromeClient extends WebChromeClient{
    final H5GameActivity outer;

    H5GameChromeClient(H5GameActivity h5GameActivity) {
        this.outer = h5GameActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // At 100 the bar is hidden; below that it is shown and set to the new value, so 40 shows
        // the bar at 40.
        if (newProgress >= 100) {
            if (this.outer.progressBar != null) {
                this.outer.progressBar.setProgressBarVisible(false);
            }
        } else if (this.outer.progressBar != null) {
            this.outer.progressBar.setProgressBarVisible(true);
            this.outer.progressBar.updateProgress(newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (BrowserSettings.getInstance().nightMode && webView != null) {
            webView.loadUrl(FileUtil.getNightModeScript(this.outer.appContext, true));
        }
    }
}
