package unnamed;

import android.content.Context;

/**
 * The card code's name for the locker flags file PrefsHelper2 keeps: the same keys, the same file.
 */
public final class PrefsUtil2 {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefsHelper2.getBoolean(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PrefsHelper2.getInt(context, key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        PrefsHelper2.setInt(context, key, value);
    }

    public static void setLong(Context context, String key, long value) {
        PrefsHelper2.setLong(context, key, value);
    }
}
