package unnamed;

/**
 * Cloud (A/B test) values by their short keys, from "cloud_values.prop": the copy the config
 * service pushes to files/, else the one in assets. Before the Application is set, and for any
 * key not present, the caller's default is returned.
 */
public class AbTestConfig {
    private static BasePrefs values;

    private static synchronized BasePrefs values() {
        if (values == null && AppHolder.app != null) {
            values = new BasePrefs(AppHolder.app, "cloud_values.prop");
        }
        return values;
    }

    public static String getString(String key, String defaultValue) {
        BasePrefs prefs = values();
        return prefs == null ? defaultValue : prefs.get(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        BasePrefs prefs = values();
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        BasePrefs prefs = values();
        return prefs == null ? defaultValue : prefs.getDouble(key, defaultValue);
    }

    public static String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getConfigValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
