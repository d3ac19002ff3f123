package unnamed;

import android.content.Context;

/**
 * Counters kept in the guide's preferences, e.g. "s_t_n", the starts without consent.
 */
public final class SharedPrefs {

    public static int getValue(Context context, String key) {
        return GuidePrefs.getFlags(context, key);
    }
}
