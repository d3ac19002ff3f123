/*
 * Reads the native ad settings for the loading screen from its own property file. Load type 1 uses
 * the booster keys and load type 2 uses the battery keys. Every getter reads through a private
 * helper that hands the BasePrefs value and a storage key to the PropertyStore, then range-checks
 * the result and converts it to milliseconds where needed. getInstance shares one lazily built
 * instance, and reload replaces it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LoadingNativeProp extends BasePrefs {

    /**
     * The field is volatile so the double-checked lock publishes a fully constructed instance
     * across threads.
     */
    private volatile static LoadingNativeProp instance;

    private Context context;
    private PropertyStore resolver;

    private LoadingNativeProp(Context context) {
        super(context, "locker_loading_booster.prop", "utf-8");
        this.context = context;
        resolver = new PropertyStore();
    }

    /**
     * The outer check avoids locking on every call. The inner check stops two threads that both
     * saw null from creating two instances.
     */
    public static LoadingNativeProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingNativeProp.class) {
                if (instance == null) {
                    instance = new LoadingNativeProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (LoadingNativeProp.class) {
            // The swap is unconditional. Existing holders of the old instance keep it, and only
            // later getInstance calls see the new one.
            instance = new LoadingNativeProp(context.getApplicationContext());
        }
    }

    // 广告开关enable
    public final boolean isAdEnabled(int loadType) {
        int res;
        switch (loadType) {
            case 1:
                res = readInt("loading.booster.ad.enable", "EaJPEuC", 1);
                // The clamp follows resolve: 3 or -2 becomes 1 and counts as enabled, so only 0
                // disables.
                res = (res < 0 || res > 1) ? 1 : res;
                Log.d("LoadingNativeProp", "getBoosterAdEnable: " + res);
                break;
            case 2:
                res = readInt("loading.battery.ad.enable", "3GQR8o8", 1);
                res = (res < 0 || res > 1) ? 1 : res;
                Log.d("LoadingNativeProp", "getBatteryAdEnable: " + res);
                break;
            default:
                // An unrecognised load type reads no key and counts as enabled.
                res = 1;
        }
        return (res == 1);
    }

    // 广告策略
    public final String getAdStrategy(int loadType) {
        String res = "";
        switch (loadType) {
            case 1:
                res = readStringWithFallback("loading.booster.ad.strategy"
                        , "dGVOk6w", "nG6ZdlP", "");
                Log.d("LoadingNativeProp", "getBoosterAdStrategy" + res);
                break;
            case 2:
                res = readStringWithFallback("loading.battery.ad.strategy"
                        , "wHdf1dA", "TGnDsw", "");
                Log.d("LoadingNativeProp", "getBatteryAdStrategy" + res);
                break;
        }
        return res;
    }

    // 广告请求超时时间(ms)
    public final long getAdTimeOutMillis(int loadType) {
        // res starts at the 20-second default, so an unknown load type yields 20000 ms instead of
        // 0.
        long res = 20;
        long defValue = 20;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.ad.time.out.sec"
                        , "taDPT9A", defValue);
                // A negative value is replaced with 20, giving 20000 ms.
                res = res < 0 ? defValue : res;
                Log.d("LoadingNativeProp", "getBoosterAdTimeOutSecond" + res);
                break;
            case 2:
                res = readLong("loading.battery.ad.time.out.sec"
                        , "jPLjguH", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingNativeProp", "getBatteryAdTimeOutSecond" + res);
                break;
        }
        return res * 1000;
    }

    // 广告加载最佳等待时间(ms)
    public final long getAdBestWaitMillis(int loadType) {
        // res starts at the default, so an unknown load type returns 5000 ms, and a negative value
        // also falls back to 5 seconds.
        long res = 5;
        long defValue = 5;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.ad.best.wait.sec"
                        , "VPBjvMf", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingNativeProp", "getBoosterAdBestWaitingSecond" + res);
                break;
            case 2:
                res = readLong("loading.battery.ad.best.wait.sec"
                        , "BahbCVp", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingNativeProp", "getBatteryAdBestWaitingSecond" + res);
                break;
        }
        return res * 1000;
    }

    // 广告过期时间策略
    public final String getAdExpireStrategy(int loadType) {
        String res = "";
        switch (loadType) {
            case 1:
                res = readString(
                        "loading.booster.ad.expire.time.strategy"
                        , "caggSn0", "");
                Log.d("LoadingNativeProp", "getBoosterAdExpireStrategy" + res);
                break;
            case 2:
                res = readString(
                        "loading.battery.ad.expire.time.strategy"
                        , "B7Idrb", "");
                Log.d("LoadingNativeProp", "getBatteryAdExpireStrategy" + res);
                break;
        }
        return res;
    }

    // 广告请求形式
    public final boolean isAdRequestType(int loadType) {
        // Only exactly 1 returns true. 2, 0 and any unknown load type all give false, because
        // nothing is clamped.
        int res = 0;
        switch (loadType) {
            case 1:
                res = readInt("loading.booster.ad.request.type"
                        , "GHvANIy", 0);
                Log.d("LoadingNativeProp", "getBoosterAdRequestType" + res);
                break;
            case 2:
                res = readInt("loading.battery.ad.request.type"
                        , "Eabb8d7", 0);
                Log.d("LoadingNativeProp", "getBatteryAdRequestType" + res);
                break;
        }
        return (res == 1);
    }

    // 广告请求间隔时间(ms)
    public final long getAdIntervalMillis(int loadType) {
        // Both the start value and the default are 0, so a negative or unknown case gives an
        // interval of 0 ms.
        long res = 0;
        long defValue = 0;
        switch (loadType) {
            case 1:
                res = readLong("loading.booster.ad.request.interval.time"
                        , "5fHWj4", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingNativeProp", "getBoosterIntervalTime: " + res);
                break;
            case 2:
                res = readLong("loading.battery.ad.request.interval.time"
                        , "7HTuYQ8", defValue);
                res = res < 0 ? defValue : res;
                Log.d("LoadingNativeProp", "getBatteryIntervalTime: " + res);
                break;
        }
        // The value is in minutes: 3 becomes 3 × 60 × 1000 = 180,000 ms.
        return res * 60 * 1000;
    }

    /**
     * The numeric read goes through BasePrefs with defValue, then the resolver's return value with
     * the storage key is taken as is. Callers do the range checks.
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
        // The raw get has no default. Null or empty is swapped for defValue before resolving.
        String res = get(key);
        Log.d("LoadingNativeProp", "getString value= " + res);
        res = TextUtils.isEmpty(res) ? defValue : res;
        return resolver.resolve(context, catchStorageKey, res);
    }

    private String readStringWithFallback(String key, String catchStorageKey,
                                          String fallbackStorageKey, String defaultStrategy) {
        // The parser gets defaultStrategy as its default, and the resolver gets fallbackStorageKey
        // with the parsed result.
        String res = AdStrategyParser.parse(this, key, defaultStrategy);
        return resolver.resolve(context, catchStorageKey, fallbackStorageKey, res);
    }
}
