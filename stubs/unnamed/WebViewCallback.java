package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Stand-in for the exported web-view SDK's page callback, which TercelWebView forwards its client
 * events to. Every method does nothing by default; the intercept methods load normally
 * (shouldInterceptRequest asks shouldInterceptUrl).
 */
public class WebViewCallback {
    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptUrl(view, request.getUrl().toString());
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
