package unnamed;

import android.content.Context;
import android.view.View;

public class NativeAdManager {
    private Context context;
    public StarkNativeAd nativeAd;
    private static volatile NativeAdManager instance = null;
    private boolean enabled = true;
    public NativeAdLoader loader;
    public AdLoadListener loadListener;

    private NativeAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lock on a volatile field, so other threads see a fully built manager.
     * Contexts passed on later calls are ignored.
     */
    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The loaded ad while it is valid and not shown yet, else null.
     */
    public final StarkNativeAd getNativeAd() {
        if (nativeAd == null || !nativeAd.isValid() || nativeAd.isImpressed()) {
            return null;
        }
        return nativeAd;
    }

    /**
     * Loads an ad for the placement unless a load is running; the ad is kept in nativeAd and
     * handed to listener, which is kept in loadListener.
     */
    public final void loadNativeAd(String placementId, AdLoadListener listener) {
        loadListener = listener;
        if (loader != null && loader.isLoading()) {
            return;
        }
        loader = new NativeAdLoader.AdLoaderBuilder(context, placementId).build();
        loader.setAdListener(new NativeAdLoaderListener() {
            @Override
            public void onAdLoaded(StarkNativeAd ad) {
                nativeAd = ad;
                if (loadListener != null) {
                    loadListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                if (loadListener != null) {
                    loadListener.onAdFailed();
                }
            }
        });
        loader.load();
    }

    /**
     * Preloads the notify-clean feed's ad, unless a usable one is held.
     */
    public final void load() {
        if (getNativeAd() == null) {
            loadNativeAd("M-NotiCleaner-S-0013", loadListener);
        }
    }

    /**
     * nativeAd is always detached from its views and listener, but it is destroyed only once it
     * has been clicked, has expired or has been impressed.
     */
    public final void release() {
        if (loader != null) {
            loader.destroy();
            loader.setAdListener(null);
        }
        if (nativeAd != null) {
            nativeAd.setNativeEventListener((StarkNativeAd.NativeAdListener) null);
            nativeAd.prepare((View) null);
        }
        if (nativeAd != null && (nativeAd.isClicked() || nativeAd.isExpired() || nativeAd.isImpressed())) {
            nativeAd.destroy();
        }
    }
}
