/*
 * Static helpers that store, read and remove string and long values under keys in the "lw_city_id"
 * store through PrefsWriter and PrefsReader.
 */
package unnamed;

import android.content.Context;

public final class CityIdPrefs {
    public static void saveString(Context context, String key, String value) {
        PrefsWriter.put("lw_city_id", context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        PrefsWriter.put("lw_city_id", context, key, value);
    }

    public static String getString(Context context, String key) {
        // The default is null, so a missing key comes back as null.
        return PrefsReader.getString(context, "lw_city_id", key, null);
    }

    public static long getLong(Context context, String key, long defValue) {
        return PrefsReader.getLong(context, "lw_city_id", key, defValue);
    }

    public static void remove(Context context, String key) {
        PrefsReader.remove(context, "lw_city_id", key);
    }
}
