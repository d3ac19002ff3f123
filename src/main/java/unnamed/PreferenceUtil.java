package unnamed;

import android.content.Context;

/**
 * The search protocol's request times, in the "search_protocol" preferences file.
 */
public final class PreferenceUtil {
    public static long getLong(Context context, String key, long defValue) {
        return PrefsReader.getLong(context, "search_protocol", key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsReader.putLong(context, "search_protocol", key, value);
    }
}
