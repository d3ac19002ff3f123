package unnamed;

import android.content.Context;

/**
 * The card code's name for the locker flags file LockerPrefs keeps: the same keys, the same file.
 */
public final class PrefsUtil2 {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return LockerPrefs.getBoolean(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return LockerPrefs.getInt(context, key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        LockerPrefs.setInt(context, key, value);
    }

    public static void setLong(Context context, String key, long value) {
        LockerPrefs.setLong(context, key, value);
    }
}
