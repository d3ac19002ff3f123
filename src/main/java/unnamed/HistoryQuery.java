package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Address-bar suggestions from the bookmark and history store: columns title, url, bookmark,
 * favicon and touchicon_url, bookmarks first. The store is the app's own database, so the
 * resolver is not needed.
 */
public final class HistoryQuery {
    static final int LIMIT = 5;

    private HistoryQuery() {
    }

    public static Cursor query(ContentResolver resolver, String text) {
        BookmarkManager manager = BookmarkManager.getInstance();
        if (manager.handler == null || text == null) {
            return null;
        }
        return manager.querySuggestions(text, LIMIT);
    }
}
