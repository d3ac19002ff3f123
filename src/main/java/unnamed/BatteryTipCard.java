/*
 * Card model with no data of its own; it always reports card type 16.
 */
package unnamed;

public final class BatteryTipCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 16;
    }
}
