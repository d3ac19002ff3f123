package unnamed;

/**
 * A function card of which several may stand at once, told apart by subKey (the SMS card, one per
 * sender).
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
