package unnamed;

import android.content.Context;

/**
 * The card helpers' name for the card sequence: getInstance, CardInfo and isValidPosition are
 * GuideCardSequence's own.
 */
public final class CardManager extends GuideCardSequence {
    private CardManager(Context context) {
        super(context);
    }
}
