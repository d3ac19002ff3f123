/*
 * Keeps one process-wide holder of the caller-show native ad, bound to the application context,
 * and hands the ad out only while it can still be used.
 */
package unnamed;

import android.content.Context;

public class CallShowAdManager {
    private static CallShowAdManager instance;
    Context appContext;
    StarkNativeAd nativeAd;
    StarkNativeAd.NativeAdListener adListener;
    NativeAdLoader adLoader;

    public static CallShowAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowAdManager.class) {
                instance = new CallShowAdManager(context);
            }
        }
        return instance;
    }

    private CallShowAdManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final StarkNativeAd getValidNativeAd() {
        // Returns null when no ad is held or the held one reports expired or invalid, so callers
        // such as the popup only test for null.
        return nativeAd == null || nativeAd.isExpired() || nativeAd.isInvalid() ? null : nativeAd;
    }
}
