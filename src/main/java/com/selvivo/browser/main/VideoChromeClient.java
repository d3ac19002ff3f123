/*
 * Chrome client for the video activity that writes the activity's fullscreen state directly. It
 * stores and shows the page's custom view, delegates hiding to the activity, supplies a cached
 * loading view, and forwards progress to the progress bar.
 */
package com.selvivo.browser.main;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class VideoChromeClient extends WebChromeClient{
    final OpenVideoUrlActivity outer;

    VideoChromeClient(OpenVideoUrlActivity openVideoUrlActivity) {
        this.outer = openVideoUrlActivity;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        OpenVideoUrlActivity openVideoUrlActivity = this.outer;
        if (view != null) {
            // A new view is taken when none is showing or when no callback came with it. When one
            // is already showing and a callback is given, that callback is told at once that the
            // view is hidden, so the second request is refused.
            if (openVideoUrlActivity.customView == null || callback == null) {
                openVideoUrlActivity.customView = view;
                openVideoUrlActivity.customViewCallback = callback;
                if (openVideoUrlActivity.customViewContainer != null) {
                    openVideoUrlActivity.customViewContainer.addView(view, OpenVideoUrlActivity.fullScreenLayoutParams);
                    openVideoUrlActivity.customViewContainer.setVisibility(View.VISIBLE);
                }
                view.setKeepScreenOn(true);
                return;
            }
            callback.onCustomViewHidden();
        }
    }

    @Override
    public final void onHideCustomView() {
        this.outer.hideCustomView();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated once and cached on the activity, so later calls return the same view.
        if (this.outer.videoLoadingView == null) {
            this.outer.videoLoadingView = LayoutInflater.from(this.outer.getApplicationContext()).inflate(2130968863, null);
            this.outer.videoLoadingView.setLayerType(2, null);
        }
        return this.outer.videoLoadingView;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        this.outer.progressBar.updateProgress(newProgress);
    }
}
