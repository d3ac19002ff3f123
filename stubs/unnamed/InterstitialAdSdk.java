// Stand-in for the interstitial front end's global setup (part of the ad SDK that is not rebuilt).
package unnamed;

import android.content.Context;

public final class InterstitialAdSdk {
    public static Context context;
    public static InterstitialAdStrategy strategy;
}
