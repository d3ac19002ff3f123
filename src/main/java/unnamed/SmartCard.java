/*
 * Card model with no data of its own; it always reports card type 9.
 */
package unnamed;

public final class SmartCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 9;
    }
}
