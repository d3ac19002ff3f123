/*
 * Card model with no data of its own; it always reports card type 12.
 */
package unnamed;

public final class BatteryTimeCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 12;
    }
}
