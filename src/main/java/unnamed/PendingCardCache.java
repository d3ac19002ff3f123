/*
 * Tracks card ids whose models are being fetched and keeps the model for the most recently marked
 * id. put takes the id off the pending list and stores the model only if that id is still current,
 * so a late answer to an older request is dropped. For example, markPending(7), markPending(9),
 * put(7, a) leaves a unstored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PendingCardCache {

    private static HashMap<Integer, CardViewModel> cardMap = new HashMap<>();

    private static List<Integer> pendingIds = new ArrayList<>();

    private static int currentId;

    public synchronized static void markPending(int cardId) {
        currentId = cardId;
        pendingIds.add(cardId);
    }

    public synchronized static boolean isPending(int cardId) {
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

    public synchronized static boolean hasCached() {
        return cardMap.size() > 0;
    }

    public synchronized static void clear() {
        currentId = 0;
        cardMap.clear();
        pendingIds.clear();
    }
}
