/*
 * Receives the result of the host lookup that TabWebViewClient.onPageFinished queues on
 * HandlerHolder for the finished page's domain. A non-empty JSON result, while the tab is not
 * loading and still has a WebView, is posted to the main thread as an AdScriptLoader.InjectTask
 * for that WebView. Otherwise, when ad blocking is on, the pending blocked count is recorded for
 * the host through TabStatProvider, and PostLoadRunnable is posted to add it to the saved total.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.selvivo.browser.webview.SuperBrowserWebView;

final class HostLookupCallback implements HandlerHolder.HostLookupResult {
    final TabWebViewClient client;
    final String host;
    HostLookupCallback(TabWebViewClient client, String host) {
        this.client = client;
        this.host = host;
    }

    @Override
    public final void onResult(String jsonString) {
        if (client.tab.loadingPage || client.tab.webView == null ||
              jsonString == null || jsonString.isEmpty()) {
            BrowserTab tab = client.tab;
            if (BrowserSettings.getInstance().adBlockEnabled && tab.pendingBlockedAds != 0) {
                MarkedAdItem markedItem = new MarkedAdItem();
                markedItem.host = host;
                if (markedItem.host != null) {
                    markedItem.hostHash = markedItem.host.hashCode();
                    markedItem.blockedCount = tab.pendingBlockedAds;
                    TabStatProvider.insert(tab.context.getContentResolver(), markedItem);
                }
            }
            // The posted task reads the counter again when it runs, so blocks counted after the
            // row was written are still added.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new PostLoadRunnable(tab));
            return;
        }
        AdScriptLoader scriptLoader = AdScriptLoader.getInstance(
              client.tab.context);
        SuperBrowserWebView target = client.tab.webView;
        String jsonStr = jsonString;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new AdScriptLoader.InjectTask(scriptLoader, target, jsonStr));
    }
}
