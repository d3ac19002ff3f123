package unnamed;

import android.content.Context;

/**
 * 结果页插屏广告
 */

public class ResultInterstitialLoader {
    public InterstitialAdLoader interstitialLoader;
    public AdConfig adConfig;

    private static ResultInterstitialLoader instance;
    public Context appContext;

    public InterstitialAd interstitialAd;

    public InterstitialAdListener closeListener;
    public AdCacheLoader adRequester;

    /**
     * Lazily creates the single instance; the constructor receives the application context.
     */
    public static ResultInterstitialLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ResultInterstitialLoader.class) {
                if (instance == null) {
                    instance = new ResultInterstitialLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Only getInstance calls this constructor, and it already passes the application context.
     */
    private ResultInterstitialLoader(Context context) {
        appContext = context;
    }

    /**
     * Precondition: interstitialAd is non-null, or this throws NullPointerException;
     * ResultInterstitialLoadListener calls it only after its own null check. Only the close event is
     * forwarded, and a null listener is ignored.
     */
    public final void bindCloseCallback(final InterstitialAdListener listener) {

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
