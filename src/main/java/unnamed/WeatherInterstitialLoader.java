/*
 * Singleton slot for the weather interstitial. Other code fills in the loader, config, current ad
 * and listener fields, and bindCloseCallback attaches a listener to the current ad that forwards
 * only its close.
 */
package unnamed;

import android.content.Context;

/**
 * 天气插屏广告
 */

public class WeatherInterstitialLoader {
    public InterstitialAdLoader interstitialLoader;
    public AdConfig adConfig;

    private static WeatherInterstitialLoader instance;
    public Context appContext;

    public InterstitialAd interstitialAd;

    public InterstitialAdListener closeListener;
    public AdCacheLoader adRequester;

    /**
     * The instance is always built from the application context.
     */
    public static WeatherInterstitialLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherInterstitialLoader.class) {
                if (instance == null) {
                    instance = new WeatherInterstitialLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private WeatherInterstitialLoader(Context context) {
        appContext = context;
    }

    /**
     * Precondition: interstitialAd is non-null, or this throws NullPointerException;
     * WeatherInterstitialLoadListener calls it only after its null check. Only close is forwarded,
     * and a null listener is ignored.
     */
    public final void bindCloseCallback(final InterstitialAdListener listener) {
        // Replaces any listener on the ad. The listener argument is captured here, so a later
        // change to the closeListener field does not affect this ad.
        interstitialAd.listener = new InterstitialAd.InterstitialListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        };
    }
}
