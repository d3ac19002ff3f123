package unnamed;

/**
 * The UNTIME slot's card that is built in the background (CardDataProvider): the id chosen by the
 * card sequence is marked first, and the card arrives later.
 */
public final class TimelineCardQueue {
    private static final TimelineCardQueue INSTANCE = new TimelineCardQueue();
    /** The card now cached, or null. */
    public GuideCardSequence.CardInfo currentCard;

    public static TimelineCardQueue getInstance() {
        CardViewModel current = CardDataProvider.getCurrent();
        INSTANCE.currentCard = current == null ? null : current.cardInfo;
        return INSTANCE;
    }

    public static boolean hasCard() {
        return CardDataProvider.hasCards();
    }

    public static CardViewModel getCard() {
        return CardDataProvider.getCurrent();
    }

    public static CardViewModel pollCard() {
        CardViewModel card = CardDataProvider.getCurrent();
        CardDataProvider.clear();
        return card;
    }

    public static boolean isShowing() {
        return CardDataProvider.hasCards();
    }

    public static void setCurrentCardId(int cardId) {
        CardDataProvider.markPending(cardId);
    }

    public static void clear() {
        CardDataProvider.clear();
    }

    public static void reset() {
        CardDataProvider.clear();
    }
}
