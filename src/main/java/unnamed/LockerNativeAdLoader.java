/*
 * Keeps a singleton slot for the locker's native ad, with the cached ad in nativeAd and the
 * request in flight in request. RequestListener receives load results and attaches the tracking
 * listener to each loaded ad before passing it on. consumeCachedAd does the same when the cached
 * ad is handed out, and clears it from the slot. The tracking listener logs shows and clicks, and
 * each click also calls ActivityLauncher.launch with the application context.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * 锁屏广告
 */

public class LockerNativeAdLoader {
    private static LockerNativeAdLoader instance;
    public Context appContext;

    public NativeAdLoader adLoader;
    public StarkNativeAd nativeAd;

    public AdCallback callback;

    private LockerNativeAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The instance is always built from the application context.
     */
    public static LockerNativeAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerNativeAdLoader.class) {
                if (instance == null) {
                    instance = new LockerNativeAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public interface AdCallback {
    }

    /**
     * The view and listener are cleared before destroy; a null ad throws NullPointerException.
     */
    public static void destroyAd(StarkNativeAd ad) {
        ad.setAdView(null);
        ad.setAdListener(null);
        ad.destroy();
    }

    public final void bindAdListener(final StarkNativeAd nativeAd) {
        // Replaces any listener set earlier on this ad. The ad passed in is used, not the nativeAd
        // field, so ads no longer held in the slot are tracked too.
        nativeAd.setAdListener(new StarkNativeAd.NativeAdListener() {
            @Override
            public void onAdShown(View view) {
                Log.d("LockerAdLoader", "锁屏广告展示");
                if (nativeAd != null) {
                    AdNetwork network = nativeAd.getAdNetwork();

                    switch (network) {
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }

            @Override
            public void onAdClicked(View view) {
                Log.d("LockerAdLoader", "锁屏广告点击");
                // Runs on every click, before and regardless of the network check below.
                ActivityLauncher.launch(appContext);
                if (nativeAd != null) {
                    AdNetwork network = nativeAd.getAdNetwork();

                    switch (network) {
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }
        });
    }

    /** The request in flight, if any. */
    public NativeAdRequest request;

    /**
     * The cached ad was handed out: it is no longer the cache, but its show and click are still
     * followed.
     */
    public final void consumeCachedAd(StarkNativeAd ad) {
        // Identity check: only the exact cached object clears the slot, and handing out a
        // different ad leaves the cache as it is.
        if (ad == nativeAd) {
            nativeAd = null;
        }
        // Binding after clearing means show and click still log and launch even though the loader
        // no longer holds the ad.
        bindAdListener(ad);
    }

    /**
     * Takes the loaded ad to the caller; a failed request is reported as such.
     */
    public static final class RequestListener implements NativeAdLoaderListener {
        private final LockerNativeAdLoader loader;
        private final LockerAdCallback callback;

        public RequestListener(LockerNativeAdLoader loader, LockerAdCallback callback) {
            this.loader = loader;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(StarkNativeAd ad) {
            // Bound before the callback runs, so a show triggered from inside the callback is
            // already tracked.
            loader.bindAdListener(ad);
            if (callback != null) {
                callback.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdFailed(NativeAdError error) {
            // The error detail is dropped and the callback gets only the failure signal; with a
            // null callback the result is ignored.
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }
}
