package unnamed;

/**
 * How a lock-screen card reacts to a side swipe.
 */
public final class SlideSettings {

    private SlideSettings() {
    }

    /** Which swipe direction opens the card; the other direction clears it. */
    public enum OpenSide {
        NONE, LEFT, RIGHT, BOTH
    }
}
