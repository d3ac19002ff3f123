/*
 * Card model of type 6 that keeps the CardInfo passed to its constructor in cardData, apart from
 * the inherited cardInfo, plus an optional label.
 */
package unnamed;

public final class CardEvent extends CardViewModel {
    public String label;
    public GuideCardSequence.CardInfo cardData;
    public CardEvent(final GuideCardSequence.CardInfo cardData) {
        this.cardData = cardData;
    }

    @Override
    public final int getCardType() {
        return 6;
    }
}
