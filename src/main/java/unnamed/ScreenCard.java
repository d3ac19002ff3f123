/*
 * Card model with no data of its own; it always reports card type 8.
 */
package unnamed;

public final class ScreenCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 8;
    }
}
