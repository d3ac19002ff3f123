package unnamed;

/**
 * A card shown from its card info (its own view, or its title and text): a function card, of
 * which several may stand at once, told apart by subKey (the SMS card, one per sender), a guide
 * card or one of the host's cards.
 */
public final class CardSubItem extends CardViewModel {
    public final String subKey;
    public final String text;
    public final long time;

    public CardSubItem(GuideCardSequence.CardInfo cardInfo, String subKey, String text, long time) {
        this.cardInfo = cardInfo;
        this.subKey = subKey;
        this.text = text;
        this.time = time;
    }

    @Override
    public int getCardType() {
        return cardInfo.cardId;
    }
}
