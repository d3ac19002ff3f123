/*
 * Holds a choice's fixed id and display title, with a selected flag that can change.
 */
package unnamed;

/**
 * One choice of a PopupPicker.
 */
public final class SelectableItem {
    public final String id;
    public final CharSequence title;
    public boolean selected;

    public SelectableItem(final String id, final CharSequence title) {
        this.id = id;
        this.title = title;
    }
}
