package unnamed;

import java.util.List;

/**
 * The TIMELINE cards (CardList), as the presenter and views read them.
 */
public final class CardCountManager {
    public static List<CardViewModel> getCards() {
        return CardList.getCards();
    }

    public static int getCount() {
        return CardList.getCount();
    }

    public static void remove(CardViewModel card) {
        CardList.remove(card);
    }

    /** Drops every card but the held low-battery and special ones. */
    public static void clear() {
        CardList.rebuild();
    }

    public static void reset() {
        CardList.rebuild();
    }
}
