package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward video loader of one H5 game, one per game id.
 */
public final class GameRewardAdLoader extends RewardAdLoader {
    private static final Map<Integer, GameRewardAdLoader> instances = new HashMap<>();

    /** -1 when the reward adds credits, 1 otherwise; set by the caller before loading. */
    public int creditMode;

    public static synchronized GameRewardAdLoader getInstance(Context context, int gameId) {
        GameRewardAdLoader loader = instances.get(gameId);
        if (loader == null) {
            loader = new GameRewardAdLoader();
            instances.put(gameId, loader);
        }
        return loader;
    }
}
