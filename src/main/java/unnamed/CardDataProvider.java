package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The UNTIME slot's background-built card: the id the card sequence chose is marked, and only a
 * card with the marked id is kept when it arrives.
 */
public final class CardDataProvider {
    private static final HashMap<Integer, CardViewModel> cardMap = new HashMap<>();
    private static final List<Integer> pendingIds = new ArrayList<>();
    private static int currentId;

    public synchronized static void markPending(int cardId) {
        currentId = cardId;
        pendingIds.add(cardId);
    }

    public synchronized static boolean containsId(int cardId) {
        return pendingIds.contains(cardId);
    }

    public synchronized static void put(int cardId, CardViewModel card) {
        if (currentId == cardId) {
            cardMap.put(cardId, card);
        }
        pendingIds.remove(Integer.valueOf(cardId));
    }

    public synchronized static void remove(int cardId) {
        cardMap.remove(cardId);
    }

    public synchronized static CardViewModel getCurrent() {
        return cardMap.get(currentId);
    }

    public synchronized static boolean hasCards() {
        return cardMap.size() > 0;
    }

    public synchronized static void clear() {
        currentId = 0;
        cardMap.clear();
        pendingIds.clear();
    }
}
