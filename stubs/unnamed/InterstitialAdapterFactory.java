// Stand-in for the interstitial front end's adapter lookup (part of the ad SDK that is not rebuilt): no
// interstitial network adapter is in this build, so every key gives null.
package unnamed;

import org.galvalor.stark.interstitial.CustomEventInterstitial;

public final class InterstitialAdapterFactory {
    public static CustomEventInterstitial create(String key) {
        return null;
    }
}
