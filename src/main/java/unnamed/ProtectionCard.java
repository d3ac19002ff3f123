/*
 * Card model with no data of its own; it always reports card type 11.
 */
package unnamed;

public final class ProtectionCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 11;
    }
}
