/*
 * Handles the confirm button of the HTTP authentication dialog. The credentials are saved on the
 * current tab's WebView for that host and realm and passed on through proceed, and then
 * requestHandler.authDialog is cleared.
 */
package unnamed;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

public final class HttpAuthConfirmListener implements HttpAuthDialog.ConfirmListener {
    final HttpAuthRequestHandler requestHandler;
    final HttpAuthHandler handler;

    public HttpAuthConfirmListener(HttpAuthRequestHandler requestHandler, HttpAuthHandler handler) {
        this.requestHandler = requestHandler;
        this.handler = handler;
    }

    @Override
    public final void onConfirm(String host, String realm, String username, String password) {
        WebView curView = this.requestHandler.tabHost.tabManager.getCurrentWebView();
        // With no current WebView nothing is saved, but the request still proceeds.
        if (curView != null) {
            curView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
        handler.proceed(username, password);
        requestHandler.authDialog = null;
    }
}
