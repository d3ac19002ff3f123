/*
 * Process-wide holder for the battery result native ad: its loader, current ad, placement string
 * and cached ads. It has no loading logic of its own, so other classes read and write these public
 * fields directly.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the battery result native ad. cachedAds is refilled by LoadingBatteryAdLoadListener.
 */
public class LoadingBatteryAdLoader {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LoadingBatteryAdLoader instance;
    public NativeAdLoader adLoader;
    public StarkNativeAd nativeAd;
    public String placementId = "M-SmartLockerFiv-BatteryResNative-0006";
    public List<StarkNativeAd> cachedAds = new ArrayList<>();
    public Context context;

    //构造函数私有，禁止new对象
    private LoadingBatteryAdLoader(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static LoadingBatteryAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingBatteryAdLoader.class) {
                if (instance == null) {
                    instance = new LoadingBatteryAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
