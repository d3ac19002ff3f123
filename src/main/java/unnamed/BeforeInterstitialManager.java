package unnamed;

import android.content.Context;

/**
 * The interstitial shown when a call ends, before the caller-show popup.
 */
public final class BeforeInterstitialManager extends CallShowInterstitial {
    private static BeforeInterstitialManager instance;

    private BeforeInterstitialManager(Context context) {
        super(context);
    }

    public static synchronized BeforeInterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeforeInterstitialManager(context);
        }
        return instance;
    }
}
