/*
 * Singleton holder for one native ad slot. It keeps a loader, the current ad, a callback, a fixed
 * placement tag and a list used as a cache of ads, all as public fields for other code to manage.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 落地页加速广告
 */

public class LoadingBoosterNativeLoader {
    private static LoadingBoosterNativeLoader instance;
    public Context appContext;

    public NativeAdLoader adLoader;
    public StarkNativeAd nativeAd;

    public AdCallback listener;
    public String adTag = "M-SmartLockerFiv-AccelerResNative-0003";

    // 广告缓存池
    public List<StarkNativeAd> adCache = new ArrayList<>();


    private LoadingBoosterNativeLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    public static LoadingBoosterNativeLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingBoosterNativeLoader.class) {
                if (instance == null) {
                    instance = new LoadingBoosterNativeLoader(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Detaches the view and the listener, then destroys the ad; a null ad throws
     * NullPointerException.
     */
    static void destroyAd(StarkNativeAd ad) {
        ad.setAdView(null);
        ad.setAdListener(null);
        ad.destroy();
    }

    public interface AdCallback {
    }
}
