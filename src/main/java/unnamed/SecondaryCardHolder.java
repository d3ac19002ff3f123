package unnamed;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds at most one card: the first one added.
 */
public final class SecondaryCardHolder {

    public static ArrayList<CardManager.CardInfo> cards = new ArrayList<>();

    public synchronized static CardManager.CardInfo get() {
        if (cards.size() > 0) {
            return cards.get(0);
        }
        return null;
    }

    /**
     * A card whose id differs from the held one is ignored. For a matching id, layout type 3
     * copies name, position, jumpUrl and view. Type 2 copies the text, icon, priority, flags and
     * link fields. Other types change nothing. A sticky held card posts EventMessage(389) after an
     * update.
     */
    public synchronized static void add(CardManager.CardInfo card) {
        if (cards.size() == 0) {
            card.visible = true;
            cards.add(card);
        } else {
            CardManager.CardInfo c = cards.get(0);
            if (card.cardId == c.cardId) {
                if (card.layoutType == 3) {
                    c.name = card.name;
                    c.position = card.position;
                    c.jumpUrl = card.jumpUrl;
                    c.view = card.view;

                    if (c.sticky) {
                        EventBus.getDefault().post(new EventMessage(389));
                    }
                } else if (card.layoutType == 2) {
                    // Re-adding the held instance is skipped, so no event is posted.
                    if (c == card) {
                        return;
                    }

                    c.name = card.name;
                    c.title = card.title;
                    c.subtitle = card.subtitle;
                    c.iconPath = card.iconPath;
                    c.priority = card.priority;
                    c.bigIconPath = card.bigIconPath;
                    c.flags = card.flags;
                    c.position = card.position;
                    c.jumpUrl = card.jumpUrl;

                    if (c.sticky) {
                        EventBus.getDefault().post(new EventMessage(389));
                    }
                }

                return;
            }
        }
    }

    public synchronized static boolean hasCards() {
        return cards.size() > 0;
    }

    public synchronized static void clear() {
        cards.clear();
    }
}
