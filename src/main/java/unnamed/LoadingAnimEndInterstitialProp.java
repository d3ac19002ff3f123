/*
 * Reads the settings for an interstitial ad shown when a loading animation ends. There are two
 * load types: type 1 reads the booster keys and type 2 reads the battery keys. Each public getter
 * picks its key by load type and reads it through a private helper. That helper takes the
 * BasePrefs value and passes it, with a storage key, to the PropertyStore. The getter then bounds
 * the result and converts its units. One shared instance comes from getInstance, and reload swaps
 * in a new one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LoadingAnimEndInterstitialProp extends BasePrefs {

    /**
     * The field is volatile so the double-checked lock in getInstance publishes a fully built
     * instance to other threads. reload writes it under the same class lock.
     */
    private volatile static LoadingAnimEndInterstitialProp instance;

    private Context context;
    private PropertyStore resolver;

    /**
     * Each instance gets its own PropertyStore, so reload replaces the resolver along with the
     * property data.
     */
    private LoadingAnimEndInterstitialProp(Context context) {
        super(context, "locker_loading_anim_end_Interstitial.prop", "utf-8");
        this.context = context;
        resolver = new PropertyStore();
    }

    public static LoadingAnimEndInterstitialProp getInstance(Context context) {
        // The unlocked check skips the lock once an instance exists. The second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (LoadingAnimEndInterstitialProp.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the static
                    // instance does not keep a shorter-lived context alive.
                    instance = new LoadingAnimEndInterstitialProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (LoadingAnimEndInterstitialProp.class) {
            // This replaces the instance unconditionally. Later getInstance calls return the new
            // one, while callers that already hold the old reference keep using it.
            instance = new LoadingAnimEndInterstitialProp(context.getApplicationContext());
        }
    }

    // 加载动画结束插屏开关
    public final boolean isPreIntersAdEnabled(int loadType) {
        int res;
        switch (loadType) {
            case 1:
                res = readInt("loading.booster.anim.end.inters.ad.enable", "8az1pfL", 1);
                // The clamp runs after resolve, so any out-of-range value from either source
                // counts as on: 5 or -1 becomes 1 and returns true. Only 0 returns false.
                res = (res < 0 || res > 1) ? 1 : res;
                Log.d("LoadingPreProp", "getBoosterPreIntersAdEnable: " + res);
                break;
            case 2:
                res = readInt("loading.battery.anim.end.inters.ad.enable", "KP9wUNb", 1);
                res = (res < 0 || res > 1) ? 1 : res;
                Log.d("LoadingPreProp", "getBatteryPreIntersAdEnable: " + res);
                break;
            default:
                // Any load type other than 1 or 2 reads nothing and counts as enabled.
                res = 1;
        }
        return (res == 1);
    }

    // 加载动画结束插屏广告策略
    public final String getPreIntersAdStrategy(int loadType) {
        // The result stays empty for load types other than 1 or 2.
        String res = "";
        switch (loadType) {
            case 1:
                res = readStringWithFallback("loading.booster.anim.end.inters.ad.strategy"
                        , "PakeusQ", "B7yX9w", "");
                Log.d("LoadingPreProp", "getBoosterPreIntersAdStrategy" + res);
                break;
            case 2:
                res = readStringWithFallback("loading.battery.anim.end.inters.ad.strategy"
                        , "1PW2XcW", "bPGg0jc", "");
                Log.d("LoadingPreProp", "getBatteryPreIntersAdStrategy" + res);
                break;
        }
        return res;
    }

    // 加载动画结束插屏广告请求超时时间(ms)
    public final long getPreIntersAdTimeOutMillis(int loadType) {
        // res starts at 0, so an unknown load type returns 0 ms rather than the 20-second default.
        long res = 0;
        long defValue = 20;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.anim.end.inters.ad.time.out.sec"
                        , "9PwYi48", defValue);
                // A negative resolved value falls back to the default: -3 becomes 20, which is
                // returned as 20000 ms.
                res = res < 0 ? defValue : res;
                Log.d("LoadingPreProp", "getBoosterPreIntersAdTimeOutSecond" + res);
                break;
            case 2:
                res = readLong("loading.battery.anim.end.inters.ad.time.out.sec"
                        , "FnNk9e", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingPreProp", "getBatteryPreIntersAdTimeOutSecond" + res);
                break;
        }
        // The keys hold seconds, so a stored 20 gives 20000 ms.
        return res * 1000;
    }

    // 加载动画结束插屏加载最佳等待时间(ms)
    public final long getPreIntersBestWaitMillis(int loadType) {
        // This follows the timeout getter's pattern: an unknown load type gives 0, and a negative
        // value falls back to 5 seconds, returned as 5000 ms.
        long res = 0;
        long defValue = 5;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.anim.end.inters.ad.best.wait.sec"
                        , "NZHo0S", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingPreProp", "getBoosterPreIntersAdBestWaitingSecond" + res);
                break;
            case 2:
                res = readLong("loading.battery.anim.end.inters.ad.best.wait.sec"
                        , "ta8pAUb", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingPreProp", "getBatteryPreIntersAdBestWaitingSecond" + res);
                break;
        }
        return res * 1000;
    }

    // 加载动画结束插屏广告过期时间策略
    public final String getPreIntersExpireStrategy(int loadType) {
        String res = "";
        switch (loadType) {
            case 1:
                res = readString(
                        "loading.booster.anim.end.inters.ad.expire.time.strategy"
                        , "fHHRzcN", "");
                Log.d("LoadingPreProp", "getBoosterPreIntersAdExpireStrategy" + res);
                break;
            case 2:
                res = readString(
                        "loading.battery.anim.end.inters.ad.expire.time.strategy"
                        , "EHjh7Af", "");
                Log.d("LoadingPreProp", "getBatteryPreIntersAdExpireStrategy" + res);
                break;
        }
        return res;
    }

    // 加载动画结束插屏请求形式
    public final boolean isPreIntersRequestType(int loadType) {
        // Only exactly 1 means true. There is no clamp, so 0, 2 or an unknown load type all give
        // false.
        int res = 0;
        switch (loadType) {
            case 1:
                res = readInt("loading.booster.anim.end.inters.ad.request.type"
                        , "eGnwEAX", 0);
                Log.d("LoadingPreProp", "getBoosterPreIntersAdRequestType" + res);
                break;
            case 2:
                res = readInt("loading.battery.anim.end.inters.ad.request.type"
                        , "qGrLzc8", 0);
                Log.d("LoadingPreProp", "getBatteryPreIntersAdRequestType" + res);
                break;
        }
        return (res == 1);
    }

    // 加载动画结束插屏广告请求间隔时间(ms)
    public final long getPreIntersIntervalMillis(int loadType) {
        // res starts at the default, so unlike the timeout and wait getters, an unknown load type
        // still yields 120 minutes.
        long res = 120;
        long defValue = 120;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.anim.end.inters.ad.request.interval.time"
                        , "YHbenqi", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingPreProp", "getBoosterPreIntersIntervalTime: " + res);
                break;
            case 2:
                res = readLong("loading.battery.anim.end.inters.ad.request.interval.time"
                        , "VGrBN5i", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingPreProp", "getBatteryPreIntersIntervalTime: " + res);
                break;
        }
        // The interval keys hold minutes: 120 × 60 × 1000 = 7,200,000 ms.
        return res * 60 * 1000;
    }

    /**
     * getLong receives defValue, and its result goes with the storage key to the resolver, whose
     * return value is the result. Range checks are left to the callers.
     */
    private long readLong(String key, String catchStorageKey, long defValue) {
        long res = getLong(key, defValue);
        return resolver.resolve(context, catchStorageKey, res);
    }

    private int readInt(String key, String catchStorageKey, int defValue) {
        int res = getInt(key, defValue);
        return resolver.resolve(context, catchStorageKey, res);
    }

    private String readString(String key, String catchStorageKey, String defValue) {
        // get is called without a default. TextUtils.isEmpty then maps both null and an empty
        // string to defValue before the resolver sees the value.
        String res = get(key);
        Log.d("LoadingPreProp", "getString value= " + res);
        res = TextUtils.isEmpty(res) ? defValue : res;
        return resolver.resolve(context, catchStorageKey, res);
    }

    private String readStringWithFallback(String key, String catchStorageKey,
                                          String fallbackStorageKey, String defaultStrategy) {
        // defaultStrategy goes to the parser as its default. fallbackStorageKey goes to the
        // resolver beside the parsed value. Swapping them changes which default applies where.
        String res = AdStrategyParser.parse(this, key, defaultStrategy);
        return resolver.resolve(context, catchStorageKey, fallbackStorageKey, res);
    }
}
