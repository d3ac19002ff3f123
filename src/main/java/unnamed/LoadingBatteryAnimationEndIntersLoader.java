/*
 * Process-wide holder for interstitial ad state: the loader, cache loader, config, current ad and
 * a list of cached ads. All of these are public and set by other classes. getInstance creates the
 * instance lazily under a class lock and passes it the application context, so the stored context
 * does not refer to an Activity.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding interstitial loader state. cachedAds is maintained by
 * LoadingBatteryAnimationEndIntersLoadListener.
 */
public class LoadingBatteryAnimationEndIntersLoader {
    private static LoadingBatteryAnimationEndIntersLoader instance;
    public InterstitialAdLoader interstitialLoader;
    public AdCacheLoader cacheLoader;
    public AdConfig eventLoader;
    public InterstitialAd interstitialAd;
    public List<InterstitialAd> cachedAds = new ArrayList<>();
    public Context context;

    //构造函数私有，禁止new对象
    private LoadingBatteryAnimationEndIntersLoader(Context context) {
        // The context is stored as given, and getInstance always passes an application context.
        this.context = context;
    }

    public static LoadingBatteryAnimationEndIntersLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingBatteryAnimationEndIntersLoader.class) {
                if (instance == null) {
                    instance = new LoadingBatteryAnimationEndIntersLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
