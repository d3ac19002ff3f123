package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One visit to an H5 game: the chances left to play it, kept per game type in the preferences
 * between visits.
 */
public final class GameSession {
    private final SharedPreferences prefs;
    private final int gameType;
    public final AtomicInteger chance = new AtomicInteger();

    public GameSession(Context context, int gameType) {
        this.prefs = context.getSharedPreferences("credit_game", Context.MODE_PRIVATE);
        this.gameType = gameType;
        chance.set(prefs.getInt("game_" + gameType + "_chance", 0));
    }

    /** Records the chances the game reports as left. */
    public void setChance(int value) {
        chance.set(value);
        prefs.edit().putInt("game_" + gameType + "_chance", value).apply();
    }
}
