/*
 * Holds one process-wide interstitial slot for the animation-end point. Other code fills in the
 * public loader, config, current ad and close-callback fields. bindCloseCallback then attaches a
 * listener to whichever ad is in interstitialAd at the moment it is called.
 */
package unnamed;

import android.content.Context;

/**
 * 动画完成插屏
 */
public class AnimationEndInterstitialLoader {
    public InterstitialAdLoader interstitialLoader;
    public AdConfig adConfig;

    private static AnimationEndInterstitialLoader instance;
    public Context appContext;

    public InterstitialAd interstitialAd;

    public AdCloseCallback closeListener;
    public AdCacheLoader adRequester;

    /**
     * The instance is always built from the application context, so the context passed in is not
     * retained.
     */
    public static AnimationEndInterstitialLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AnimationEndInterstitialLoader.class) {
                if (instance == null) {
                    instance = new AnimationEndInterstitialLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AnimationEndInterstitialLoader(Context context) {
        appContext = context;

    }

    public final void bindCloseCallback(final AdCloseCallback listener) {
        // With no ad loaded this does nothing, and the listener is not kept for a later ad.
        if (interstitialAd != null) {
            // Replaces any listener already on the ad; shows and clicks are ignored and only the
            // close reaches the callback.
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
}
