/*
 * Static helpers that read and write booleans, ints and longs in the locker_default preferences
 * file through PrefsReader; saveBoolean, setInt and setLong are aliases of the matching put
 * methods.
 */
package unnamed;

import android.content.Context;

/**
 * The locker's own flags and times, in the "locker_default" preferences file.
 */
public final class LockerPrefs {
    /**
     * Every get and put below passes this name, so all locker keys share one file and one key
     * namespace.
     */
    private static final String FILE = "locker_default";

    /**
     * The default is passed to PrefsReader unchanged; what comes back for a missing key is decided
     * there.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefsReader.getBoolean(context, FILE, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsReader.putBoolean(context, FILE, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PrefsReader.getInt(context, FILE, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PrefsReader.putInt(context, FILE, key, value);
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return PrefsReader.getLong(context, FILE, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsReader.putLong(context, FILE, key, value);
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }
}
