package unnamed;

public final class ChargingCard extends CardViewModel {
    public int mode;
    @Override
    public final int getCardType() {
        // Fixed type id 3, distinct from every other card subclass shown.
        return 3;
    }
}
