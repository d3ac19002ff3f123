package unnamed;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Shows or hides the timeline cards, then asks the card list to draw again (event 389).
 */
public final class CardVisibilityManager {
    public static void updateVisibility(List<CardViewModel> cards, boolean visible) {
        for (CardViewModel card : cards) {
            if (card != null && card.cardInfo != null) {
                card.cardInfo.visible = visible;
            }
        }
        EventBus.getDefault().post(new EventMessage(389, cards));
    }

    public static void refreshCards(List<CardViewModel> cards, boolean visible) {
        updateVisibility(cards, visible);
    }
}
