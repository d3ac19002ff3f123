package unnamed;

public final class ChargingCard extends CardViewModel {
    public int mode;
    /** The card's value: the battery level for the low-battery card. */
    public int level;
    @Override
    public final int getCardType() {
        // Fixed type id 3, distinct from every other card subclass shown.
        return 3;
    }
}
