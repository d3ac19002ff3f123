/*
 * Card model with no data of its own; it always reports card type 5.
 */
package unnamed;

public final class AppUsageCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 5;
    }
}
