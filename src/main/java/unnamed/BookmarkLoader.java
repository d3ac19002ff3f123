package unnamed;

import java.util.ArrayList;

/**
 * Listeners of the bookmark store's loads and imports (see BookmarkManager).
 */
public final class BookmarkLoader {
    private BookmarkLoader() {
    }

    public interface OnLoadListener {
        void onLoaded(ArrayList<BookmarkItem> list);
    }

    /** which: how many bookmarks an import added; result: 0, or -1 when the source could not be read. */
    public interface OnChangeListener {
        void onChange(int which, int result);
    }
}
