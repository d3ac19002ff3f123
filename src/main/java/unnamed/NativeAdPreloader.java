/*
 * A process-wide singleton that holds the application context and the preloaded ad, its loader and
 * its listener, which NativeAdPreloadListener fills in.
 */
package unnamed;

import android.content.Context;

public class NativeAdPreloader {
    private static NativeAdPreloader instance;
    Context appContext;
    StarkNativeAd nativeAd;
    NativeAdLoaderListener adListener;
    NativeAdLoader adLoader;

    public static NativeAdPreloader getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdPreloader.class) {
                instance = new NativeAdPreloader(context);
            }
        }
        return instance;
    }

    private NativeAdPreloader(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
