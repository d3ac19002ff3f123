/*
 * Holds a single card info in the first slot of a public list, with the same merge rules as
 * PrimaryCardHolder. The first card added becomes the stored one and is marked visible. Later
 * cards with the same id are copied onto it according to their layout type, and any other id is
 * ignored. Methods are synchronized on this class, a different lock from PrimaryCardHolder's.
 */
package unnamed;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public final class SecondaryCardHolder {

    public static ArrayList<CardManager.CardInfo> cards = new ArrayList<>();

    public synchronized static CardManager.CardInfo get() {
        if (cards.size() > 0) {
            return cards.get(0);
        }
        return null;
    }

    /**
     * A card given for an empty holder is stored by reference, so changes made later through
     * either reference show up in both.
     */
    public synchronized static void add(CardManager.CardInfo card) {
        if (cards.size() == 0) {
            card.visible = true;
            cards.add(card);
        } else {
            CardManager.CardInfo current = cards.get(0);
            if (card.cardId == current.cardId) {
                // Layout type 3 updates only name, position, jump URL and view. Type 2 also
                // updates title, subtitle, both icon paths, priority and flags, but not the view.
                if (card.layoutType == 3) {
                    current.name = card.name;
                    current.position = card.position;
                    current.jumpUrl = card.jumpUrl;
                    current.view = card.view;

                    if (current.sticky) {
                        EventBus.getDefault().post(new EventMessage(389));
                    }
                } else if (card.layoutType == 2) {
                    // The identity check stops a card from being copied onto itself. Event 389 is
                    // then not posted for that call.
                    if (current == card) {
                        return;
                    }

                    current.name = card.name;
                    current.title = card.title;
                    current.subtitle = card.subtitle;
                    current.iconPath = card.iconPath;
                    current.priority = card.priority;
                    current.bigIconPath = card.bigIconPath;
                    current.flags = card.flags;
                    current.position = card.position;
                    current.jumpUrl = card.jumpUrl;

                    if (current.sticky) {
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
