/*
 * Records four history visits through BookmarkManager and then queries ContentQuery with uppercase
 * text. Only search pages whose words contain that text come back, one cursor row each, with the
 * words in the "content" column.
 */
package unnamed;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Address-bar suggestions of earlier searches, taken from the search pages in history. */
@RunWith(RobolectricTestRunner.class)
public class ContentSuggestionTest {

    @After
    public void tearDown() {
        // The manager's handler runs on its own looper. Quitting that looper and clearing the
        // singleton lets the next test build a fresh manager.
        BookmarkManager.getInstance().handler.getLooper().quitSafely();
        BookmarkManager.instance = null;
    }

    @Test
    public void earlierSearchesMatchingTheTypedText() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // Cleared before use so that visits stored by another test are not in the store.
        BookmarkManager.instance = null;
        BookmarkManager store = BookmarkManager.getInstance();
        store.recordVisit("https://www.google.example/search?q=Red+shoes", "Red shoes", 10);
        store.recordVisit("https://www.bing.example/search?q=blue+sky", "blue sky", 20);
        store.recordVisit("https://www.bing.example/search?q=red+shoes", "red shoes", 30);
        // This page matches the text but is not a search, so it gives no suggestion. The visit
        // times 10 to 40 set the newest-first order.
        store.recordVisit("http://red.example/", "Red page", 40);
        Cursor c = ContentQuery.query(null, "RED");
        List<String> words = new ArrayList<>();
        while (c.moveToNext()) {
            words.add(c.getString(c.getColumnIndex("content")));
        }
        c.close();
        // Newest first; the same words in another case count as another search.
        assertEquals(List.of("red shoes", "Red shoes"), words);
    }
}
