/*
 * Reads the settings for an interstitial ad on the loading result page, using a separate property
 * file. Load type 1 selects the booster keys and load type 2 selects the battery keys. Each getter
 * reads through a private helper that passes the BasePrefs value and a storage key to the
 * PropertyStore, then bounds the resolved value and converts it to milliseconds where it is a
 * time. A single instance is shared via getInstance and replaced by reload.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LoadingResultInterstitialProp extends BasePrefs {

    /**
     * The field is volatile so other threads see a fully built instance through the double-checked
     * lock.
     */
    private volatile static LoadingResultInterstitialProp instance;

    private Context context;
    private PropertyStore resolver;

    /**
     * The application context from getInstance or reload is kept, together with a resolver that
     * belongs to this instance only.
     */
    private LoadingResultInterstitialProp(Context context) {
        super(context, "locker_loading_result_Interstitial.prop", "utf-8");
        this.context = context;
        resolver = new PropertyStore();
    }

    public static LoadingResultInterstitialProp getInstance(Context context) {
        // The first check avoids the lock once the instance is set. The second check, inside the
        // lock, prevents a duplicate build by threads that raced past the first.
        if (instance == null) {
            synchronized (LoadingResultInterstitialProp.class) {
                if (instance == null) {
                    instance = new LoadingResultInterstitialProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (LoadingResultInterstitialProp.class) {
            // The new instance replaces the old one outright. References already handed out still
            // point to the old instance.
            instance = new LoadingResultInterstitialProp(context.getApplicationContext());
        }
    }

    // 加载结果页插屏广告开关
    public final boolean isResultIntersAdEnabled(int loadType) {
        int res;
        switch (loadType) {
            case 1:
                res = readInt("loading.booster.result.inters.ad.enable", "4PM3k7D", 1);
                // The clamp applies to the resolved value: anything other than 0 or 1, such as 7
                // or -1, becomes 1 and returns true.
                res = (res < 0 || res > 1) ? 1 : res;
                Log.d("LoadingLaterProp", "getBoosterLaterIntersAdEnable: " + res);
                break;
            case 2:
                res = readInt("loading.battery.result.inters.ad.enable", "0aTAWvH", 1);
                res = (res < 0 || res > 1) ? 1 : res;
                Log.d("LoadingLaterProp", "getBatteryLaterIntersAdEnable: " + res);
                break;
            default:
                // Load types other than 1 or 2 skip the read and are treated as enabled.
                res = 1;
        }
        return (res == 1);
    }

    // 加载结果页插屏广告策略
    public final String getResultIntersAdStrategy(int loadType) {
        // The result is left empty when the load type is neither 1 nor 2.
        String res = "";
        switch (loadType) {
            case 1:
                res = readStringWithFallback("loading.booster.result.inters.ad.strategy"
                        , "NmsY4e", "KHko6dI", "");
                Log.d("LoadingLaterProp", "getBoosterLaterIntersAdStrategy" + res);
                break;
            case 2:
                res = readStringWithFallback("loading.battery.result.inters.ad.strategy"
                        , "pHY6HX0", "4PHdDsA", "");
                Log.d("LoadingLaterProp", "getBatteryLaterIntersAdStrategy" + res);
                break;
        }
        return res;
    }

    // 加载结果页插屏广告请求超时时间(ms)
    public final long getResultIntersAdTimeOutMillis(int loadType) {
        // res starts at 0, so an unknown load type returns 0 ms, not the 20-second default.
        long res = 0;
        long defValue = 20;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.result.inters.ad.time.out.sec"
                        , "ta09mZp", defValue);
                // A negative resolved value falls back to 20 seconds, giving 20000 ms.
                res = res < 0 ? defValue : res;
                Log.d("LoadingLaterProp", "getBoosterLaterIntersAdTimeOutSecond" + res);
                break;
            case 2:
                res = readLong("loading.battery.result.inters.ad.time.out.sec"
                        , "jKQs6i", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingLaterProp", "getBatteryLaterIntersAdTimeOutSecond" + res);
                break;
        }
        return res * 1000;
    }

    // 加载结果页插屏广告加载最佳等待时间(ms)
    public final long getResultIntersBestWaitMillis(int loadType) {
        // An unknown load type gives 0. A negative value falls back to 5 seconds, returned as 5000
        // ms.
        long res = 0;
        long defValue = 5;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.result.inters.ad.best.wait.sec"
                        , "9GXCAoc", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingLaterProp", "getBoosterLaterIntersAdBestWaitingSecond" + res);
                break;
            case 2:
                res = readLong("loading.battery.result.inters.ad.best.wait.sec"
                        , "ca4YcUz", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingLaterProp", "getBatteryLaterIntersAdBestWaitingSecond" + res);
                break;
        }
        return res * 1000;
    }

    // 加载结果页插屏广告过期时间策略
    public final String getResultIntersExpireStrategy(int loadType) {
        String res = "";
        switch (loadType) {
            case 1:
                res = readString(
                        "loading.booster.result.inters.ad.expire.time.strategy"
                        , "kGT9hkK", "");
                Log.d("LoadingLaterProp", "getBoosterLaterIntersAdExpireStrategy" + res);
                break;
            case 2:
                res = readString(
                        "loading.battery.result.inters.ad.expire.time.strategy"
                        , "lG8Y9h2", "");
                Log.d("LoadingLaterProp", "getBatteryLaterIntersAdExpireStrategy" + res);
                break;
        }
        return res;
    }

    // 加载结果页插屏广告请求形式
    public final boolean isResultIntersRequestType(int loadType) {
        // There is no clamp, so only exactly 1 returns true. Any other value, or an unknown load
        // type, returns false.
        int res = 0;
        switch (loadType) {
            case 1:
                res = readInt("loading.booster.result.inters.ad.request.type"
                        , "0PufMnc", 0);
                Log.d("LoadingLaterProp", "getBoosterLaterIntersAdRequestType" + res);
                break;
            case 2:
                res = readInt("loading.battery.result.inters.ad.request.type"
                        , "FGrCzvU", 0);
                Log.d("LoadingLaterProp", "getBatteryLaterIntersAdRequestType" + res);
                break;
        }
        return (res == 1);
    }

    // 加载结果页插屏广告请求间隔时间(ms)
    public final long getResultIntersIntervalMillis(int loadType) {
        // res starts at the default, so even an unknown load type returns 120 minutes.
        long res = 120;
        long defValue = 120;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.result.inters.ad.request.interval.time"
                        , "Oa9aPgi", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingLaterProp", "getBoosterLaterIntersIntervalTime: " + res);
                break;
            case 2:
                res = readLong("loading.battery.result.inters.ad.request.interval.time"
                        , "WHT9zrR", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingLaterProp", "getBatteryLaterIntersIntervalTime: " + res);
                break;
        }
        // Minutes are converted to milliseconds: the default 120 gives 7,200,000 ms.
        return res * 60 * 1000;
    }

    /**
     * getLong receives defValue, and the result is passed with the storage key to the resolver,
     * whose return value comes back unchanged. Callers apply the bounds.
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
        // get is called without a default. TextUtils.isEmpty catches both null and an empty string
        // and substitutes defValue before resolve.
        String res = get(key);
        Log.d("LoadingLaterProp", "getString value= " + res);
        res = TextUtils.isEmpty(res) ? defValue : res;
        return resolver.resolve(context, catchStorageKey, res);
    }

    private String readStringWithFallback(String key, String catchStorageKey,
                                          String fallbackStorageKey, String defaultStrategy) {
        // defaultStrategy is the parser default and fallbackStorageKey goes to the resolver. The
        // two are not interchangeable.
        String res = AdStrategyParser.parse(this, key, defaultStrategy);
        return resolver.resolve(context, catchStorageKey, fallbackStorageKey, res);
    }
}
