package unnamed;

import android.content.Context;

/**
 * The second native ad of the notify-clean result feed, spliced between the cards: preloaded when
 * the scan starts, taken when the feed is built.
 */
public final class ExtraAdManager {
    private static final String PLACEMENT_ID = "M-NotiCleaner-Extra-0015";
    private static ExtraAdManager instance;
    private final Context context;
    private NativeAdLoader loader;
    private StarkNativeAd nativeAd;

    private ExtraAdManager(Context context) {
        this.context = context;
    }

    public static synchronized ExtraAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExtraAdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void preload() {
        if (getNativeAd() != null || (loader != null && loader.isLoading())) {
            return;
        }
        if (loader != null) {
            loader.destroy();
        }
        if (nativeAd != null && !nativeAd.isImpressed()) {
            nativeAd.destroy();
            nativeAd = null;
        }
        loader = new NativeAdLoader.AdLoaderBuilder(context, PLACEMENT_ID).build();
        loader.setAdListener(new NativeAdLoaderListener() {
            @Override
            public void onAdLoaded(StarkNativeAd ad) {
                nativeAd = ad;
            }

            @Override
            public void onAdFailed(NativeAdError error) {
            }
        });
        loader.load();
    }

    /** The loaded ad while it is unused and valid, else null. */
    public StarkNativeAd getNativeAd() {
        if (nativeAd == null || !nativeAd.isValid() || nativeAd.isImpressed()) {
            return null;
        }
        return nativeAd;
    }

    /** Stops the pending load; an ad that was shown or clicked is destroyed. */
    public void release() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        if (nativeAd != null && (nativeAd.isImpressed() || nativeAd.isClicked())) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
