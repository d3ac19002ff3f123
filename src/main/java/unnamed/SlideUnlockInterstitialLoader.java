/*
 * Keeps one interstitial for the slide-unlock point in a singleton. RequestListener stores each
 * loaded ad in interstitialAd and forwards load, failure and close to whatever callback sits in
 * the loader's callback field at that moment. consumeCachedAd routes the stored ad's close to a
 * caller and empties the slot, so the next consumer needs a new load. bindAdListener logs shows,
 * clicks and closes on the current ad.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * 滑动解锁插屏广告
 */
public class SlideUnlockInterstitialLoader {
    public InterstitialAdLoader interstitialLoader;
    public AdConfig adConfig;

    private static SlideUnlockInterstitialLoader instance;
    public Context appContext;

    public InterstitialAd interstitialAd;

    public InterstitialAdListener closeListener;
    public AdCacheLoader adRequester;

    /**
     * The instance is always built from the application context.
     */
    public static SlideUnlockInterstitialLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (SlideUnlockInterstitialLoader.class) {
                if (instance == null) {
                    instance = new SlideUnlockInterstitialLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SlideUnlockInterstitialLoader(Context context) {
        appContext = context;
    }

    /**
     * Precondition: interstitialAd is non-null, or this throws NullPointerException;
     * SlideUnlockInterstitialLoadListener calls it only after its null check. Show, click and close
     * are logged, but only close is forwarded, and a null listener is ignored.
     */
    public final void bindAdListener(final InterstitialAdListener listener) {

            // Replaces any listener already on the current ad.
            interstitialAd.listener = new InterstitialAd.InterstitialListener() {
                @Override
                public void onAdClicked() {
                    Log.d("SlideUnlockIntersLoader", "onInterstitialAdClicked: ");
                }

                @Override
                public void onAdShown() {
                    Log.d("SlideUnlockIntersLoader", "onInterstitialAdShow: ");
                }

                @Override
                public void onAdClosed() {
                    Log.d("SlideUnlockIntersLoader", "onInterstitialAdClosed: ");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            };
        }
    

    public InterstitialRequest request;
    public InterstitialLoadCallback callback;
    public InterstitialOptions options;
    public InterstitialConfig config;

    /**
     * The cached ad was handed to the caller: it leaves the cache, and its close goes to them.
     */
    public final void consumeCachedAd(final InterstitialLoadCallback caller) {
        // Must run before the slot is cleared, because bindAdListener dereferences interstitialAd
        // and clearing it first would throw NullPointerException. The adapter ignores load and
        // failure and forwards only the close, so caller must be non-null.
        bindAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClosed() {
                caller.onAdClosed();
            }
        });
        // A second call before a new load finds the slot null and throws inside bindAdListener.
        interstitialAd = null;
    }

    /**
     * Passes the request's result to the waiting callback.
     */
    public static final class RequestListener implements InterstitialLoadCallback {
        private final SlideUnlockInterstitialLoader loader;

        public RequestListener(SlideUnlockInterstitialLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // Stored before the callback runs, so a callback that calls consumeCachedAd at once
            // finds the ad.
            loader.interstitialAd = ad;
            if (loader.callback != null) {
                loader.callback.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdFailed() {
            // loader.callback is read at each event, so replacing it redirects later results; a
            // null callback drops them.
            if (loader.callback != null) {
                loader.callback.onAdFailed();
            }
        }

        @Override
        public void onAdClosed() {
            if (loader.callback != null) {
                loader.callback.onAdClosed();
            }
        }
    }
}
