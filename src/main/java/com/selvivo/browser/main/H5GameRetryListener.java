/*
 * Handles the error view's refresh button by hiding the error view, in the current night-mode
 * style, and reloading the activity's WebView.
 */
package com.selvivo.browser.main;

import com.selvivo.widgets.NetworkLinkErrorView;

import unnamed.BrowserSettings;

final class H5GameRetryListener implements NetworkLinkErrorView.OnRefreshListener {
    final H5GameActivity outer;

    H5GameRetryListener(H5GameActivity h5GameActivity) {
        this.outer = h5GameActivity;
    }

    @Override
    public final void onRefresh() {
        this.outer.errorView.setErrorVisible(false, BrowserSettings.getInstance().nightMode);
        this.outer.webView.reload();
    }
}
