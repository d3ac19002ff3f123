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
                MarkedAdItem h = new MarkedAdItem();
                h.host = host;
                if (h.host != null) {
                    h.hostHash = h.host.hashCode();
                    h.blockedCount = tab.pendingBlockedAds;
                    TabStatProvider.insert(tab.context.getContentResolver(), h);
                }
            }
            final Handler h = new Handler(Looper.getMainLooper());
            h.post(new PostLoadRunnable(tab));
            return;
        }
        AdScriptLoader instance = AdScriptLoader.getInstance(
              client.tab.context);
        SuperBrowserWebView target = client.tab.webView;
        String jsonStr = jsonString;
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new AdScriptLoader.InjectTask(instance, target, jsonStr));
    }
}
