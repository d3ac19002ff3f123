/*
 * Keeps the usage card's show count and last show time in memory, loaded once from the
 * usage_card_pref file when the single instance is made.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The usage permission card's preferences: how often and when it was last shown.
 */
public final class PrefsManager {
    private static PrefsManager instance;
    public final SharedPreferences preferences;
    public int showCount;
    public long lastShowTime;

    private PrefsManager(Context context) {
        preferences = context.getSharedPreferences("usage_card_pref", Context.MODE_PRIVATE);
        showCount = preferences.getInt("usage_card_showed", 0);
        lastShowTime = preferences.getLong("usage_card_pref_show_time", 0L);
    }

    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Updates the field and queues the write, so readers of showCount see the new value at once.
     */
    public void setShowCount(int count) {
        showCount = count;
        preferences.edit().putInt("usage_card_showed", count).apply();
    }
}
