/*
 * Reads locker parameters from a property file. Each value is taken from BasePrefs and passed with
 * a storage key to the PropertyStore, whose result is returned. The notify-guide switch is read
 * here, while readInt and readString let callers read other keys by name. getInstance shares one
 * instance and reload replaces it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class LockerParamProp extends BasePrefs {

    private volatile static LockerParamProp instance;

    public Context context;
    public PropertyStore resolver;

    private LockerParamProp(Context context) {
        super(context, "locker_param.prop");
        this.context = context;
        resolver = new PropertyStore();
    }

    public static LockerParamProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerParamProp.class) {
                if (instance == null) {
                    instance = new LockerParamProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (LockerParamProp.class) {
            Log.d("ParamProp", "========reload==========");
            instance = new LockerParamProp(context.getApplicationContext());
        }
    }

    // 锁屏通知栏引导开关
    public final boolean isNotifyGuideEnabled() {
        // The default is 1 and there is no clamp, so only a resolved value of exactly 1 turns the
        // guide on.
        int res = getInt("locker.notify.guide.ad.enable", 1);
        res = resolver.resolve(context, "OGAqlB6", res);
        Log.d("ParamProp", "isNotifyGuideBackEnable: 锁屏通知栏引导开关 =" + (res == 1));
        return (res == 1);
    }

    public final int readInt(String key, String catchStorageKey) {
        // The default is fixed at 1 for every key read this way.
        int res = getInt(key, 1);
        return resolver.resolve(context, catchStorageKey, res);
    }

    public final String readString(String key, String catchStorageKey, String defValue) {
        // The default goes straight to get, and an empty string is not replaced before resolving.
        String res = get(key, defValue);
        return resolver.resolve(context, catchStorageKey, res);
    }
}
