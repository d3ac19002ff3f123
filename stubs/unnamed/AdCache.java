// Stand-in for the interstitial front end's ad cache (part of the ad SDK that is not rebuilt): it keeps the
// ads put in it by key; nothing in this build takes them out again.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AdCache {
    private static final AdCache INSTANCE = new AdCache();
    private final Map<String, InterstitialAd> ads = new HashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, InterstitialAd ad) {
        ads.put(key, ad);
    }
}
