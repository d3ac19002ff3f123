/*
 * Reads unlock interstitial settings by key from a property file. Each value is passed with a
 * storage key to the PropertyStore and the resolved value is returned. getInstance shares one
 * instance and reload replaces it.
 */
package unnamed;

import android.content.Context;

public class UnlockInterstitialProp extends BasePrefs {

    private volatile static UnlockInterstitialProp instance;

    public Context context;
    public PropertyStore resolver;

    private UnlockInterstitialProp(Context context) {
        super(context, "locker_unlock_inter.prop", "utf-8");
        this.context = context;
        resolver = new PropertyStore();
    }

    public static UnlockInterstitialProp getInstance(Context context) {
        if (instance == null) {
            synchronized (UnlockInterstitialProp.class) {
                if (instance == null) {
                    instance = new UnlockInterstitialProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (UnlockInterstitialProp.class) {
            instance = new UnlockInterstitialProp(context.getApplicationContext());
        }
    }

    public final long readLong(String key, String catchStorageKey,
                               long defValue) {
        // The resolved value is returned as is, with no negative check or unit conversion.
        long res = getLong(key, defValue);
        return resolver.resolve(context, catchStorageKey, res);
    }

    public final int readInt(String key, String catchStorageKey) {
        // The default is fixed at 0 for every key read this way.
        int res = getInt(key, 0);
        return resolver.resolve(context, catchStorageKey, res);
    }
}
