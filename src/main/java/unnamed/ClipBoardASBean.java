package unnamed;

/**
 * Clipboard text offered as the first address-bar suggestion.
 */
public final class ClipBoardASBean {
    public final String text;
    /**
     * Why it is offered; 2 for a clip that changed since the last offer.
     */
    public final int type;

    public ClipBoardASBean(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
