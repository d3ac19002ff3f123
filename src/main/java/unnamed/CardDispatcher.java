package unnamed;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Hands queued cards to the card list again (event 384, one per card).
 */
public final class CardDispatcher {

    private CardDispatcher() {
    }

    /** visible is stored on each card's info before it is posted; cards without info are skipped. */
    public static void dispatch(final List<CardViewModel> cards, final boolean visible) {
        if (cards == null) {
            return;
        }
        for (CardViewModel card : new ArrayList<>(cards)) {
            if (card != null && card.cardInfo != null) {
                card.cardInfo.visible = visible;
                EventBus.getDefault().post(new EventMessage(384, card));
            }
        }
    }
}
