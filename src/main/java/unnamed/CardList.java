/*
 * Keeps the ordered list of card view models, plus two pinned slots for the low-battery card and
 * the special card. add merges an incoming model into an entry with the same id (and the same
 * subKey for id 14) or appends it, and the updated entry always moves to the end. rebuild drops
 * everything except the pinned cards, and remove clears either a pinned slot or a plain entry.
 * Every method locks the class, and getCards returns a copy so callers can iterate without holding
 * the lock.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public final class CardList {

    /**
     * Display order, with the most recently added or updated card last.
     */
    private static ArrayList<CardViewModel> cards = new ArrayList<>();
    /**
     * The pinned slots are kept apart from the list so they survive rebuild.
     */
    private static CardViewModel primaryCard;
    private static CardViewModel secondaryCard;

    public synchronized static List<CardViewModel> getCards() {
        return new ArrayList<>(cards);
    }

    public synchronized static int getCount() {
        return cards.size();
    }

    /**
     * Called when the locker closes. Afterwards the list holds at most the two pinned cards,
     * primary first.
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

    /**
     * Does nothing when cardInfo is null. The pinned slots are pointed at info first, and are
     * re-pointed to the kept object if an in-place update follows.
     */
    public synchronized static void add(CardViewModel info) {
        if (info.cardInfo == null) {
            return;
        }

        if (CardHelper.isLowBatteryCardId(info.cardInfo.cardId)) {
            primaryCard = info;
        }
        if (CardHelper.isSpecialCardId(info.cardInfo.cardId)) {
            secondaryCard = info;
        }

        CardViewModel target = null;

        int index = -1;
        // Linear scan for the first entry with the same id. For id 14 the subKey must also match,
        // so several id-14 entries with different subKeys can coexist. Both models are cast to
        // CardSubItem in that case, so any id-14 model must be one.
        for (int i=0; i<cards.size(); i++) {
            CardViewModel card = cards.get(i);

            if (info.cardInfo.cardId == 13) {
                if (info.cardInfo.cardId != card.cardInfo.cardId) {
                    continue;
                }
            } else if (info.cardInfo.cardId == 14) {
                if (info.cardInfo.cardId != card.cardInfo.cardId) {
                    continue;
                }

                if (!TextUtils.equals(((CardSubItem) info).subKey, ((CardSubItem) card).subKey)) {
                    continue;
                }
            } else {
                if (card.cardInfo.cardId != info.cardInfo.cardId) {
                    continue;
                }
            }

            target = card;
            index = i;

            break;
        }

        if (index != -1) {
            // For layout types 3 and 2 the stored object is kept and only the listed fields are
            // copied onto it, so references held elsewhere stay valid. Type 3 takes the view; type
            // 2 takes the text, icons, priority and flags.
            if (target.cardInfo.layoutType == 3) {
                target.cardInfo.name = info.cardInfo.name;
                target.cardInfo.jumpUrl = info.cardInfo.jumpUrl;
                target.cardInfo.position = info.cardInfo.position;
                target.cardInfo.view = info.cardInfo.view;
                target.cardInfo.focusable = info.cardInfo.focusable;

                // Updating a sticky card also posts event 389.
                if (target.cardInfo.sticky) {
                    EventBus.getDefault().post(new EventMessage(389));
                }

                // Removing and then re-adding moves the updated entry to the end.
                cards.remove(target);
                cards.add(target);

                if (CardHelper.isLowBatteryCardId(info.cardInfo.cardId)) {
                    primaryCard = target;
                }
                if (CardHelper.isSpecialCardId(info.cardInfo.cardId)) {
                    secondaryCard = target;
                }

                return;
            } else if (target.cardInfo.layoutType == 2) {
                target.cardInfo.name = info.cardInfo.name;
                target.cardInfo.title = info.cardInfo.title;
                target.cardInfo.subtitle = info.cardInfo.subtitle;
                target.cardInfo.iconPath = info.cardInfo.iconPath;
                target.cardInfo.priority = info.cardInfo.priority;
                target.cardInfo.bigIconPath = info.cardInfo.bigIconPath;
                target.cardInfo.flags = info.cardInfo.flags;
                target.cardInfo.jumpUrl = info.cardInfo.jumpUrl;
                target.cardInfo.position = info.cardInfo.position;
                target.cardInfo.focusable = info.cardInfo.focusable;

                if (target.cardInfo.sticky) {
                    EventBus.getDefault().post(new EventMessage(389));
                }

                cards.remove(target);
                cards.add(target);

                if (CardHelper.isLowBatteryCardId(info.cardInfo.cardId)) {
                    primaryCard = target;
                }
                if (CardHelper.isSpecialCardId(info.cardInfo.cardId)) {
                    secondaryCard = target;
                }

                return;
            }

            // 继承之前缓存对象的状态
            info.cardInfo.visible = target.cardInfo.visible;
            info.cardInfo.sticky = target.cardInfo.sticky;

            // The new object goes to the end of the list, not into the old entry's index.
            cards.remove(target);
            cards.add(info);
        } else {
            // A card seen for the first time starts visible.
            info.cardInfo.visible = true;
            cards.add(info);
        }
    }

    /**
     * For pinned ids the stored pinned object is removed, not the argument, so a different
     * instance with the same id still clears the slot. Other models are removed with List.remove,
     * which matches by equals.
     */
    public synchronized static void remove(CardViewModel info) {
        if (info.cardInfo != null && CardHelper.isLowBatteryCardId(info.cardInfo.cardId)) {
            if (primaryCard != null) {
                cards.remove(primaryCard);
                primaryCard = null;
            }
        } else if (info.cardInfo != null && CardHelper.isSpecialCardId(info.cardInfo.cardId)) {
            if (secondaryCard != null) {
                cards.remove(secondaryCard);
                secondaryCard = null;
            }
        } else {
            cards.remove(info);
        }
    }
}
