package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The scene-card code's handle on RemoteConfigManager (card switches, positions and ids).
 */
public final class CardIdStore extends RemoteConfigManager {
    private CardIdStore(Context context) {
        super(context);
    }

    public static void load(Context context) {
        getInstance(context);
    }

    /** locker_cg.prop was replaced. */
    public static void reload(Context context) {
        getInstance(context).reload();
    }

    /** The ids of the cards in the feed, whose icons are fetched ahead. */
    public static List<Integer> getCardIds() {
        return getSequenceList();
    }
}
