/*
 * Reads weather ad settings by key from a property file. Each value is passed with a storage key
 * to the PropertyStore, and the resolved value is returned. Numbers can be read as seconds and
 * converted to milliseconds, strings fall back to a default when empty, and strategy strings go
 * through AdStrategyParser first. getInstance shares one instance and reload replaces it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class WeatherAdsProp extends BasePrefs {

    private volatile static WeatherAdsProp instance;

    public Context context;
    public PropertyStore resolver;

    private WeatherAdsProp(Context context) {
        super(context, "locker_weather.prop", "utf-8");
        this.context = context;
        resolver = new PropertyStore();
    }

    public static WeatherAdsProp getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherAdsProp.class) {
                if (instance == null) {
                    instance = new WeatherAdsProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (WeatherAdsProp.class) {
            instance = new WeatherAdsProp(context.getApplicationContext());
        }
    }

    public final long readLongSeconds(String key, String catchStorageKey,
                                      long defValue) {
        long res = getLong(key, defValue);
        // The multiply happens after resolve, so both sources hold seconds: 30 becomes 30000 ms.
        return resolver.resolve(context, catchStorageKey, res) * 1000;
    }

    public final int readInt(String key, String catchStorageKey, int defValue) {
        int res = getInt(key, defValue);
        return resolver.resolve(context, catchStorageKey, res);
    }

    public final String readString(String key, String catchStorageKey, String defValue) {
        // get has no default here, so null or empty is replaced with defValue before the resolver
        // sees the value.
        String res = get(key);
        Log.d("WeatherAdsProp", "getString value= " + res);
        res = TextUtils.isEmpty(res) ? defValue : res;
        return resolver.resolve(context, catchStorageKey, res);
    }

    public final String readStringWithFallback(String key, String catchStorageKey,
                                               String fallbackStorageKey, String defaultStrategy) {
        // defaultStrategy is the parser's default and fallbackStorageKey is handed to the resolver
        // with the parsed value.
        String res = AdStrategyParser.parse(this, key, defaultStrategy);
        return resolver.resolve(context, catchStorageKey, fallbackStorageKey, res);
    }
}
