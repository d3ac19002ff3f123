package unnamed;

import android.content.Context;

/**
 * PrefsHelper under the name some callers use: the same "default" file.
 */
public final class PrefsUtil extends PrefsHelper {
    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }
}
