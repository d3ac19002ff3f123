package unnamed;

import android.content.Context;

/**
 * Writes a named preferences file; here the file comes before the context. Observers hear every
 * change made to the file they registered with.
 */
public final class PrefsWriter {
    public static void put(String file, Context context, String key, boolean value) {
        PrefsReader.putBoolean(context, file, key, value);
    }

    public static void put(String file, Context context, String key, int value) {
        PrefsReader.putInt(context, file, key, value);
    }

    public static void put(String file, Context context, String key, long value) {
        PrefsReader.putLong(context, file, key, value);
    }

    public static void put(String file, Context context, String key, String value) {
        PrefsReader.putString(context, file, key, value);
    }

    public static void putBoolean(String file, Context context, String key, boolean value) {
        put(file, context, key, value);
    }

    public static void saveBoolean(String file, Context context, String key, boolean value) {
        put(file, context, key, value);
    }

    public static void putLong(String file, Context context, String key, long value) {
        put(file, context, key, value);
    }

    /**
     * The file holds the observer weakly, so the caller keeps it and unregisters when done.
     */
    public static void registerObserver(String file, Context context, PrefObserverBase observer) {
        PrefsReader.prefs(context, file).registerOnSharedPreferenceChangeListener(observer);
    }

    public static void unregisterObserver(String file, Context context, PrefObserverBase observer) {
        PrefsReader.prefs(context, file).unregisterOnSharedPreferenceChangeListener(observer);
    }
}
