package unnamed;

/**
 * The UNTIME slot's ready card (SecondaryCardHolder), as the presenter and views read it.
 */
public final class DailyCardManager {
    public static boolean hasCard() {
        return SecondaryCardHolder.hasCards();
    }

    public static GuideCardSequence.CardInfo getCard() {
        return SecondaryCardHolder.get();
    }

    public static GuideCardSequence.CardInfo getCurrentCard() {
        return SecondaryCardHolder.get();
    }

    /** The card, taken out of the slot. */
    public static GuideCardSequence.CardInfo pollCard() {
        GuideCardSequence.CardInfo card = SecondaryCardHolder.get();
        SecondaryCardHolder.clear();
        return card;
    }

    /** A card holds the slot, so no other UNTIME card may take it. */
    public static boolean isShowing() {
        return SecondaryCardHolder.hasCards();
    }

    public static void clear() {
        SecondaryCardHolder.clear();
    }

    public static void reset() {
        SecondaryCardHolder.clear();
    }
}
