package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Address-bar suggestions of words the user searched before: the search words of the search
 * results pages in history (newest first, each once) that contain the typed text. One column,
 * "content". The history is the app's own database, so the resolver is not needed.
 */
public final class ContentQuery {
    static final int LIMIT = 3;

    private ContentQuery() {
    }

    public static Cursor query(ContentResolver resolver, String text) {
        BookmarkManager manager = BookmarkManager.getInstance();
        if (manager.handler == null || text == null) {
            return null;
        }
        String typed = text.trim().toLowerCase(Locale.getDefault());
        SearchKeywordExtractor extractor = SearchKeywordExtractor.getInstance(AppHolder.app);
        LinkedHashSet<String> words = new LinkedHashSet<>();
        for (BookmarkItem item : manager.loadHistory()) {
            String word = extractor.extract(item.url);
            if (word != null && word.toLowerCase(Locale.getDefault()).contains(typed)) {
                words.add(word);
                if (words.size() >= LIMIT) {
                    break;
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"content"});
        for (String word : words) {
            cursor.addRow(new Object[]{word});
        }
        return cursor;
    }
}
