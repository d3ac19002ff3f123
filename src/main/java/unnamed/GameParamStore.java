package unnamed;

import android.content.Context;

/**
 * The H5 games' settings, "credit_game.prop": per game type "game_<type>_url" (the page to load)
 * and "game_<type>_initParams" (handed to the page when it asks).
 */
public final class GameParamStore extends BasePropertyStore {
    private static GameParamStore instance;

    private GameParamStore(Context context) {
        super(context, "credit_game.prop", "UTF-8", true);
    }

    public static synchronized GameParamStore getParams(Context context) {
        if (instance == null) {
            instance = new GameParamStore(context.getApplicationContext());
        }
        return instance;
    }
}
