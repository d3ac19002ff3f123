package unnamed;

import android.content.Context;
import android.view.View;

public class NativeAdManager {
    private Context context;
    private NativeAd2 nativeAd;
    private static volatile NativeAdManager instance = null;
    private boolean enabled = true;
    private AdLoader4 loader;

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
     * nativeAd is always detached from its views and listener, but it is destroyed only once it
     * has been clicked, has expired or has been impressed.
     */
    public final void release() {
        if (loader != null) {
            loader.destroy();
            loader.setAdListener(null);
        }
        if (nativeAd != null) {
            nativeAd.setNativeEventListener((NativeAd2.NativeAdListener) null);
            nativeAd.prepare((View) null);
        }
        if (nativeAd != null && (nativeAd.isClicked() || nativeAd.isExpired() || nativeAd.isImpressed())) {
            nativeAd.destroy();
        }
    }
}
