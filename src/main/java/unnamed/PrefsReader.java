/*
 * Thin helpers over named SharedPreferences files: each call opens the file by name through the
 * application context and reads with the caller's default when the key is absent. Each write goes
 * in its own edit, committed with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes a named preferences file: every call names the file, then the key.
 */
public final class PrefsReader {
    /**
     * Going through the application context lets callers with any kind of context reach the same
     * per-app file.
     */
    static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    /**
     * A copy, so the caller may change it and store it back; null when the key is absent.
     */
    public static Set<String> getStringSet(Context context, String file, String key) {
        Set<String> set = prefs(context, file).getStringSet(key, null);
        // The set the preferences return must not be changed in place, so a new HashSet is handed
        // out.
        return set == null ? null : new HashSet<>(set);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // right after sees the value, but a process death before the write can lose it.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    /**
     * Same as putInt, and setLong mirrors putLong the same way.
     */
    public static void setInt(Context context, String file, String key, int value) {
        putInt(context, file, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void setLong(Context context, String file, String key, long value) {
        putLong(context, file, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putStringSet(Context context, String file, String key, Set<String> value) {
        prefs(context, file).edit().putStringSet(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
