/*
 * Card model with no data of its own; it always reports card type 13.
 */
package unnamed;

public final class ProcessCleanCard extends CardViewModel {
    @Override
    public final int getCardType() {
        return 13;
    }
}
