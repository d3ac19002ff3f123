package unnamed;

import android.content.Context;

/** Cloud values of the native ad layer (stark_config.prop), such as per-placement click guards. */
public final class ConfigPrefs extends BasePrefs {
    private static ConfigPrefs instance;

    private ConfigPrefs(Context context) {
        super(context, "stark_config.prop");
    }

    public static synchronized ConfigPrefs get(Context context) {
        if (instance == null) {
            instance = new ConfigPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public float getFloat(String key, float def) {
        return (float) getDouble(key, def);
    }
}
