/*
 * Process-wide holder for the battery result interstitial with its loaders and config, created
 * lazily by getInstance with the application context. setInterstitialCallback puts a listener on
 * the current interstitialAd that passes only close events on to the given callback.
 */
package unnamed;

import android.content.Context;

public class LoadingBatteryResultIntersLoader {
    private static LoadingBatteryResultIntersLoader instance;
    public InterstitialAdLoader interstitialLoader;
    public AdCacheLoader cacheLoader;
    public AdConfig eventLoader;
    public InterstitialAd interstitialAd;
    public Context context;
    public InterstitialAdListener callback;

    //构造函数私有，禁止new对象
    private LoadingBatteryResultIntersLoader(Context context) {
        this.context = context;
    }

    public static LoadingBatteryResultIntersLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingBatteryResultIntersLoader.class) {
                if (instance == null) {
                    instance = new LoadingBatteryResultIntersLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * interstitialAd must already be set, since it is dereferenced here. Each call replaces the
     * ad's listener, so only the latest callback hears closes. Clicks and shows are ignored, and a
     * null callback makes close a no-op.
     */
    public final void setInterstitialCallback(final InterstitialAdListener callback) {
        interstitialAd.listener = new InterstitialAd.InterstitialListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        };
    }
}
