/*
 * Handles the cancel button of the HTTP authentication dialog: it cancels the WebView's pending
 * auth request and clears requestHandler.authDialog, which drops the handler's reference to the
 * closed dialog.
 */
package unnamed;

import android.webkit.HttpAuthHandler;

public final class HttpAuthCancelListener implements HttpAuthDialog.CancelListener {
    final HttpAuthRequestHandler requestHandler;
    final HttpAuthHandler handler;

    public HttpAuthCancelListener(HttpAuthRequestHandler requestHandler, HttpAuthHandler handler) {
        this.requestHandler = requestHandler;
        this.handler = handler;
    }

    @Override
    public final void onCancel() {
        handler.cancel();
        requestHandler.authDialog = null;
    }
}
