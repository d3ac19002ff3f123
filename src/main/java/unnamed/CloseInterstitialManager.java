/*
 * Keeps one CallShowInterstitial instance per process for the slot used when the caller-show popup
 * is closed.
 */
package unnamed;

import android.content.Context;

/**
 * The interstitial shown when the caller-show popup is closed.
 */
public final class CloseInterstitialManager extends CallShowInterstitial {
    private static CloseInterstitialManager instance;

    private CloseInterstitialManager(Context context) {
        super(context);
    }

    /**
     * The instance is created on the first call under the class lock. The contexts passed to later
     * calls are ignored.
     */
    public static synchronized CloseInterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloseInterstitialManager(context);
        }
        return instance;
    }
}
