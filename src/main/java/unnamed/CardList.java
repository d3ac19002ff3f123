package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of card entries, where updated or replaced entries move to the end. The primary and
 * secondary entries are also held separately so rebuild() can keep them.
 */
public final class CardList {

    private static ArrayList<CardEntry> cards = new ArrayList<>();
    private static CardEntry primaryCard;
    private static CardEntry secondaryCard;

    public static List<CardEntry> getCards() {
        // Returns a copy; changes to the result do not affect the list.
        return new ArrayList<>(cards);
    }

    public synchronized static int getCount() {
        return cards.size();
    }

    /**
     * Drops every entry except the held primary and secondary, with primary first.
     */
    public synchronized static void rebuild() {
        cards.clear();

        if (primaryCard != null) {
            cards.add(primaryCard);
        }

        if (secondaryCard != null) {
            cards.add(secondaryCard);
        }
    }

    public synchronized static void add(CardEntry info) {
        // Entries without card info are ignored.
        if (info.info == null) {
            return;
        }

        if (CardTypeChecker.isLowBatteryCardId(info.info.cardId)) {
            primaryCard = info;
        }
        if (CardTypeChecker.isSpecialCardId(info.info.cardId)) {
            secondaryCard = info;
        }

        CardEntry target = null;

        int index = -1;
        for (int i=0; i<cards.size(); i++) {
            CardEntry card = cards.get(i);

            // Id 14 entries also match on subKey, so several can coexist, and they must be
            // CardSubItem for the casts. Every other id, including 13, matches on id alone.
            if (info.info.cardId == 13) {
                if (info.info.cardId != card.info.cardId) {
                    continue;
                }
            } else if (info.info.cardId == 14) {
                if (info.info.cardId != card.info.cardId) {
                    continue;
                }

                if (!TextUtils.equals(((CardSubItem) info).subKey, ((CardSubItem) card).subKey)) {
                    continue;
                }
            } else {
                if (card.info.cardId != info.info.cardId) {
                    continue;
                }
            }

            target = card;
            index = i;

            break;
        }

        if (index != -1) {
            // Layout types 3 and 2 update the existing object in place, so references held
            // elsewhere stay current.
            if (target.info.layoutType == 3) {
                target.info.name = info.info.name;
                target.info.jumpUrl = info.info.jumpUrl;
                target.info.position = info.info.position;
                target.info.view = info.info.view;
                target.info.focusable = info.info.focusable;

                if (target.info.sticky) {
                    dem.a().c(new EventMessage(389));
                }

                cards.remove(target);
                cards.add(target);

                if (CardTypeChecker.isSpecialCardId(info.info.cardId)) {
                    secondaryCard = target;
                }

                return;
            } else if (target.info.layoutType == 2) {
                target.info.name = info.info.name;
                target.info.title = info.info.title;
                target.info.subtitle = info.info.subtitle;
                target.info.iconPath = info.info.iconPath;
                target.info.priority = info.info.priority;
                target.info.bigIconPath = info.info.bigIconPath;
                target.info.flags = info.info.flags;
                target.info.jumpUrl = info.info.jumpUrl;
                target.info.position = info.info.position;
                target.info.focusable = info.info.focusable;

                if (target.info.sticky) {
                    dem.a().c(new EventMessage(389));
                }

                cards.remove(target);
                cards.add(target);

                return;
            }

            // 继承之前缓存对象的状态
            info.info.visible = target.info.visible;
            info.info.sticky = target.info.sticky;

            // The new entry takes the old one's place at the end of the list.
            cards.remove(target);
            cards.add(info);
        } else {
            // A card not seen before starts out visible.
            info.info.visible = true;
            cards.add(info);
        }
    }

    /**
     * Low-battery and special ids remove whichever entry is held for that slot, not necessarily
     * the one passed in.
     */
    public synchronized static void remove(CardEntry info) {
        if (info.info != null && CardTypeChecker.isLowBatteryCardId(info.info.cardId)) {
            if (primaryCard != null) {
                cards.remove(primaryCard);
                primaryCard = null;
            }
        } else if (info.info != null && CardTypeChecker.isSpecialCardId(info.info.cardId)) {
            if (secondaryCard != null) {
                cards.remove(secondaryCard);
                secondaryCard = null;
            }
        } else {
            cards.remove(info);
        }
    }
}
