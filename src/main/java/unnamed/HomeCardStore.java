package unnamed;

import android.content.SharedPreferences;

/**
 * The home page's cards and their order (kept in preferences). Created off the main thread at start, which reads the file.
 */
public final class HomeCardStore {

    private static HomeCardStore instance;
    final SharedPreferences prefs;

    private HomeCardStore() {
        prefs = AppHolder.app.getSharedPreferences("home_cards", 0);
        prefs.getAll();
    }

    public static synchronized HomeCardStore getInstance() {
        if (instance == null) {
            instance = new HomeCardStore();
        }
        return instance;
    }
}
