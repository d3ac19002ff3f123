package unnamed;

/**
 * The TOP slot's card that is built in the background (PendingCardCache): the id chosen by the
 * card sequence is marked first, and the card arrives later.
 */
public final class TopCardManager {
    private static final TopCardManager INSTANCE = new TopCardManager();
    /** The card now cached, or null. */
    public GuideCardSequence.CardInfo currentCard;

    public static TopCardManager getInstance() {
        CardViewModel current = PendingCardCache.getCurrent();
        INSTANCE.currentCard = current == null ? null : current.cardInfo;
        return INSTANCE;
    }

    public static boolean hasCard() {
        return PendingCardCache.hasCached();
    }

    public static CardViewModel getCard() {
        return PendingCardCache.getCurrent();
    }

    public static CardViewModel pollCard() {
        CardViewModel card = PendingCardCache.getCurrent();
        PendingCardCache.clear();
        return card;
    }

    public static boolean isShowing() {
        return PendingCardCache.hasCached();
    }

    public static void setCurrentCardId(int cardId) {
        PendingCardCache.markPending(cardId);
    }

    public static void clear() {
        PendingCardCache.clear();
    }

    public static void reset() {
        PendingCardCache.clear();
    }
}
