package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Start-up work that waits for the user's consent to network use, done once per process by the
 * first screen that gets past the consent check.
 */
public final class AppInitializer {

    private static boolean done;

    public static synchronized void init(Context context) {
        if (done) {
            return;
        }
        done = true;
        // Pages may keep their cookies only once the user has agreed to the terms.
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (RuntimeException e) {
            // no WebView on this device: nothing keeps cookies
        }
    }
}
