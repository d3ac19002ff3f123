/*
 * Keeps one lazily built, process-wide view of a UTF-8 properties file through BasePrefs, with two
 * readers: one turns a stored count of seconds into milliseconds, the other falls back to a
 * default for blank values.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class AdConfigStore extends BasePrefs {
    private static volatile AdConfigStore instance = null;

    private AdConfigStore(Context context) {
        super(context, "apus_ad.prop", "utf-8");
    }

    public static AdConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null) {
                    // Built from the application context, so the shared instance does not hold on
                    // to a caller's Activity.
                    instance = new AdConfigStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void resetInstance(Context context) {
        synchronized (AdConfigStore.class) {
            // Replaces the instance unconditionally; callers that already hold the old one keep
            // using it.
            instance = new AdConfigStore(context.getApplicationContext());
        }
    }

    public final long getDurationMillis(String key, long defVal) {
        // A stored 30 gives 30000.
        return getLong(key, defVal) * 1000L;
    }

    public final String getStringOrDefault(String key, String def) {
        String result = get(key);
        if (TextUtils.isEmpty(result)) {
            result = def;
        }
        return result;
    }
}
