/*
 * Card model with no data of its own; it always reports card type 17.
 */
package unnamed;

public final class PromoCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 17;
    }
}
