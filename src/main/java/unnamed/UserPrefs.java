/*
 * Writes long and string values into the private preferences file user_prefs. Each call opens the
 * file and saves its own edit with apply, which writes asynchronously.
 */
package unnamed;

import android.content.Context;

/**
 * Small per-user values (key_usr_aow, k_f_c_1) in preferences "user_prefs".
 */
public final class UserPrefs {
    private static final String FILE = "user_prefs";

    public static void put(Context context, String key, long value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
