package unnamed;

import android.content.Context;

/**
 * Where library code reads cloud values: the app plugs in its reader at start.
 */
public final class CloudValues {
    public static Reader reader;

    public interface Reader {
        String getString(Context context, String key, String defalutValue);

        long getLong(Context context, String key, long defaultValue);

        double getDouble(Context context, String key, double defaultValue);

        int getInt(Context context, String key, int defaultValue);
    }
}
