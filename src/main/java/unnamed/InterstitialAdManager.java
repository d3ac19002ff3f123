package unnamed;

import android.content.Context;

/**
 * The interstitial of the notify-clean screens: preloaded when the scan starts, shown when the
 * result feed opens.
 */
public final class InterstitialAdManager {
    private static final String PLACEMENT_ID = "M-NotiCleaner-Inter-0014";
    private static InterstitialAdManager instance;
    private final Context context;
    private InterstitialAdLoader loader;
    private InterstitialAd interstitialAd;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts a load unless one is running or a usable ad is held. */
    public void preload() {
        if (getInterstitialAd() != null || (loader != null && loader.loading)) {
            return;
        }
        loader = new InterstitialAdLoader(context, new AdConfig.Builder().setPlacement(PLACEMENT_ID, 20000L).build(), PLACEMENT_ID);
        loader.setAdListener(new InterstitialAdLoader.AdSourceListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /** The loaded ad while it can still be shown, else null. */
    public InterstitialAd getInterstitialAd() {
        if (interstitialAd == null || interstitialAd.isExpired() || interstitialAd.isShown() || interstitialAd.isDestroyed()) {
            return null;
        }
        return interstitialAd;
    }

    /** Drops the pending load and a shown ad; an ad not shown yet is kept for the next screen. */
    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (interstitialAd != null && (interstitialAd.isShown() || interstitialAd.isExpired())) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
