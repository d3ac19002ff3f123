/*
 * Thin static wrappers over one SharedPreferences file named "default", opened in private mode (0)
 * from the application context on every call. Each put opens an editor, sets one key and calls
 * apply, so the value is visible at once and reaches disk asynchronously. Each get returns the
 * stored value, or the default given for a missing key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences getPrefs(Context context) {
        // getApplicationContext makes activity and application contexts open the same file. A null
        // context throws here.
        return context.getApplicationContext().getSharedPreferences("default", 0);
    }

    // --- String 偏好 ---

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    // --- Boolean 偏好 ---

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putTrue(Context context, String key) {
        putBoolean(context, key, true);
    }

    // --- Int 偏好 ---

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    // --- Long 偏好 ---

    public static long getLong(Context context, String key) {
        // Unlike the other getters, this one takes no default, so an absent key reads as 0.
        return getPrefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
