/*
 * Process-wide counter of reward videos per game id, stored as a long under "game_<id>_rewards" in
 * the "credit_game" preferences, which GameSession also uses for its chance keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many reward videos were watched for each H5 game, kept in the preferences.
 */
public final class GameCounter {
    private static GameCounter instance;
    private final SharedPreferences prefs;

    private GameCounter(Context context) {
        this.prefs = context.getSharedPreferences("credit_game", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized GameCounter getInstance(Context context) {
        if (instance == null) {
            instance = new GameCounter(context.getApplicationContext());
        }
        return instance;
    }

    public long getValue(int gameId) {
        return prefs.getLong("game_" + gameId + "_rewards", 0);
    }

    public void increment(int gameId) {
        // Reads the stored value and writes it back plus one; apply saves in the background.
        prefs.edit().putLong("game_" + gameId + "_rewards", getValue(gameId) + 1).apply();
    }
}
