package unnamed;

/**
 * The TOP slot's ready card (PrimaryCardHolder), as the presenter and views read it.
 */
public final class TopCardHolder {
    public static boolean hasCard() {
        return PrimaryCardHolder.hasCards();
    }

    public static GuideCardSequence.CardInfo getCard() {
        return PrimaryCardHolder.get();
    }

    public static GuideCardSequence.CardInfo getCurrentCard() {
        return PrimaryCardHolder.get();
    }

    /** The card, taken out of the slot. */
    public static GuideCardSequence.CardInfo pollCard() {
        GuideCardSequence.CardInfo card = PrimaryCardHolder.get();
        PrimaryCardHolder.clear();
        return card;
    }

    /** A card holds the slot, so no other TOP card may take it. */
    public static boolean isShowing() {
        return PrimaryCardHolder.hasCards();
    }

    public static void clear() {
        PrimaryCardHolder.clear();
    }

    public static void reset() {
        PrimaryCardHolder.clear();
    }
}
