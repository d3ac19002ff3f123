package unnamed;

import android.content.SharedPreferences;

/**
 * The news feed's settings (kept in preferences). Created off the main thread at start, which reads the file.
 */
public final class FeedSettings {

    private static FeedSettings instance;
    final SharedPreferences prefs;

    private FeedSettings() {
        prefs = AppHolder.app.getSharedPreferences("feed_settings", 0);
        prefs.getAll();
    }

    public static synchronized FeedSettings getInstance() {
        if (instance == null) {
            instance = new FeedSettings();
        }
        return instance;
    }
}
