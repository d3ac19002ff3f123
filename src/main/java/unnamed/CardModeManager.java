/*
 * Keeps a singleton of its own beside CardSwitchManager's, so reload refreshes both instances;
 * each re-reads the prop file and resets its cachedEnabled switch.
 */
package unnamed;

import android.content.Context;

/**
 * The card-view code's handle on the locker switches of CardSwitchManager.
 */
public final class CardModeManager extends CardSwitchManager {
    private static CardModeManager instance;

    private CardModeManager(Context context) {
        super(context);
    }

    public static synchronized CardModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardModeManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The s_l_global.prop file was replaced. */
    public static void reload(Context context) {
        getInstance(context).reloadConfig();
        // CardSwitchManager.getInstance answers a separate instance from this class's, so that
        // instance needs its own reload.
        CardSwitchManager.getInstance(context).reloadConfig();
    }

    public boolean isCardModeEnabled() {
        return isCardEnabled();
    }
}
