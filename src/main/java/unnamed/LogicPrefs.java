/*
 * Static helpers over one private SharedPreferences file named "logic_default". It is opened from
 * the application context, so any Context may be passed. Writes use apply(), which makes them
 * visible to later reads at once while the disk write happens later. Missing keys read as false or
 * 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class LogicPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("logic_default", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putTrue(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }
}
