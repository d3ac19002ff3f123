/*
 * Keeps one process-wide holder for the most recent interstitial ad. It hands that ad out only
 * when the interstitial notification switch read through NotifyHelper is on and the ad is neither
 * expired nor destroyed. The instance is created lazily from the application context under
 * double-checked locking, so the singleton never keeps an Activity alive.
 */
package unnamed;

import android.content.Context;

/**
 * Singleton that holds the last loaded interstitial. adReady is set both here and by
 * AdSourceLoadListener.
 */
public class AdSourceManager {
    private static AdSourceManager sInstance;
    public InterstitialAd currentAdSource;
    public InterstitialAdLoader adSourceLoader;
    public Context context;
    public boolean adReady;
    public AdConfig store;
    public AdCacheLoader cache;

    private AdSourceManager(Context context) {
        this.context = context;
    }

    public static AdSourceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdSourceManager.class) {
                if (sInstance == null) {
                    sInstance = new AdSourceManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public final InterstitialAd getAvailableAdSource() {
        if (!NotifyHelper.isInterNotifyEnabled(context)) {
            return null;
        }

        // A usable ad sets adReady to true, but returning null does not reset it, so a true value
        // set earlier stays as it was.
        if (currentAdSource != null && !currentAdSource.isExpired() && !currentAdSource.isDestroyed()) {
            adReady = true;
            return this.currentAdSource;
        }
        return null;
    }
}
