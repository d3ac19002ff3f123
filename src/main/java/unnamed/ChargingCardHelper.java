package unnamed;

import android.content.Context;

/**
 * Builds the list item of a timeline card.
 */
public final class ChargingCardHelper {
    public static CardViewModel createItem(Context context, GuideCardSequence.CardInfo cardInfo) {
        ChargingCard card = new ChargingCard();
        card.cardInfo = cardInfo;
        return card;
    }
}
