/*
 * Runnable that builds one javascript: URL for a page with a non-empty ad id. The URL declares the
 * loop variables, calls removeMarkedAd with that id, and then appends the loader's
 * remove_marked_ad.js text. It does nothing when there is no view or no id.
 */
package unnamed;

import android.webkit.WebView;

public final class AdScriptRunnable implements Runnable {
    final String adId;
    final AdScriptLoader loader;
    final WebView view;

    public AdScriptRunnable(AdScriptLoader loader, WebView view, String adId) {
        this.loader = loader;
        this.view = view;
        this.adId = adId;
    }

    @Override
    public final void run() {
        if (this.view != null && this.adId != null && this.adId.length() > 0) {
            this.view.loadUrl("javascript:var loopCount=0; var hasResponse=false;var nextStr;removeMarkedAd('" + this.adId + "');" + this.loader.removeMarkedAdScript);
        }
    }
}
