package unnamed;

/**
 * The screen that hosts the bookmark and history pages. The pages' list code calls some of these
 * under other names; the defaults join those names to the host's methods.
 */
public interface BookmarkCallback {
    void openUrl(String url);

    /** A history entry was deleted; deleteFile also removes a saved page file. */
    void removeEntry(String url, boolean deleteFile);

    /** Shows whether every row of the page is checked. */
    void selectAll(boolean selectAll);

    /** Re-evaluates the delete button after the list changed. */
    void onSelectionChanged();

    void markDataChanged();

    void setSelectedCount(int count);

    /** The history page became empty. */
    void resetDeleteButton();

    /** Adds the page to the home page's sites. */
    void saveBookmark(String url, String title);

    default void onBookmarksLoaded() {
        onSelectionChanged();
    }

    default void onSelectionCountChanged(int count) {
        setSelectedCount(count);
    }

    default void onAllSelectedChanged(boolean selectAll) {
        selectAll(selectAll);
    }

    default void onBookmarkRemoved() {
        markDataChanged();
    }

    default void copyBookmark(String url, String title) {
        saveBookmark(url, title);
    }
}
