package unnamed;

import android.content.Context;

/**
 * The notification ad settings as shipped in assets ("notify_ads.prop"), ignoring any pushed copy:
 * the base values under the local and remote ones.
 */
public final class ConfigMap extends BasePrefs {
    private static ConfigMap instance;

    private ConfigMap(Context context) {
        super(context, "notify_ads.prop", "utf-8", false);
    }

    public static synchronized ConfigMap getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigMap(context.getApplicationContext());
        }
        return instance;
    }

    public static ConfigMap getDefaults(Context context) {
        return getInstance(context);
    }
}
