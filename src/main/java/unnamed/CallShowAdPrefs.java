/*
 * Every call opens the shared file afresh by name, so these helpers hold no state of their own.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The caller-show module's ad counters and switches, in the module's "call_show" preferences
 * (the file CallShowPrefs writes). Missing numbers read as 0.
 */
public final class CallShowAdPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("call_show", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() writes to disk in the background, but the in-memory map changes at once, so a
        // getLong straight after returns the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Unlike the number getters, a missing switch falls back to the default the caller passes.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Switch writes go through CallShowPrefs, which puts them in the same "call_show" file
        // with apply, so getBoolean here reads them back.
        CallShowPrefs.putBoolean(context, key, value);
    }
}
