package unnamed;

import android.content.Context;

/**
 * Reads both ad scripts from assets once, when the singleton is first created. The context is not
 * kept.
 */
public final class AdScriptLoader {
    private static AdScriptLoader instance;
    public String markAdScript;
    String removeMarkedAdScript;

    public static synchronized AdScriptLoader getInstance(Context context) {
        AdScriptLoader adScriptLoader;
        synchronized (AdScriptLoader.class) {
            if (instance == null) {
                instance = new AdScriptLoader(context);
            }
            adScriptLoader = instance;
        }
        return adScriptLoader;
    }

    private AdScriptLoader(Context context) {
        this.markAdScript = AssetReader.readAssetText(context, "mark_ad.js");
        this.removeMarkedAdScript = AssetReader.readAssetText(context, "remove_marked_ad.js");
    }

    /**
     * Hides the ads the user marked on this host: hands the stored marks (a JSON array) to the page
     * as {@code markedAds}, then runs remove_marked_ad.js, which reads them. Nothing runs without
     * the script or a page.
     */
    public static final class InjectTask implements Runnable {
        final AdScriptLoader loader;
        final android.webkit.WebView webView;
        final String json;

        public InjectTask(AdScriptLoader loader, android.webkit.WebView webView, String json) {
            this.loader = loader;
            this.webView = webView;
            this.json = json;
        }

        @Override
        public void run() {
            if (webView == null || android.text.TextUtils.isEmpty(loader.removeMarkedAdScript)) {
                return;
            }
            webView.loadUrl("javascript:var markedAds=" + json + ";" + loader.removeMarkedAdScript);
        }
    }
}
