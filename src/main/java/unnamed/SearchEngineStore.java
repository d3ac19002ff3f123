package unnamed;

import android.content.SharedPreferences;

/**
 * The user's search engines (kept in preferences). Created off the main thread at start, which reads the file.
 */
public final class SearchEngineStore {

    private static SearchEngineStore instance;
    final SharedPreferences prefs;

    private SearchEngineStore() {
        prefs = AppHolder.app.getSharedPreferences("search_engine", 0);
        prefs.getAll();
    }

    public static synchronized SearchEngineStore getInstance() {
        if (instance == null) {
            instance = new SearchEngineStore();
        }
        return instance;
    }
}
