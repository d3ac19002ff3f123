/*
 * Tests the bookmark and history store on its own: merging of duplicate urls, list order, what
 * clearing one list keeps in the other, incognito visits and trimming, the store thread's
 * messages, and the bookmarks screen's select-and-delete. Most store calls here are checked right
 * after they return. Work given to store.handler runs on that handler's thread, and syncStore
 * waits for it. setUp clears BookmarkManager.instance before getInstance, and tearDown quits the
 * handler's looper, so each test builds a new store. BookmarkJobsTest also uses the static
 * fragment helper.
 */
package unnamed;

import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.widgets.ViewPagerDisableScroll;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {
    private BookmarkManager store;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // Cleared before getInstance, so no instance from an earlier test, whose looper may
        // already be quit, is used again.
        BookmarkManager.instance = null;
        store = BookmarkManager.getInstance();
    }

    @After
    public void tearDown() {
        // Runs the messages already due, then ends the store thread's loop.
        store.handler.getLooper().quitSafely();
        BookmarkManager.instance = null;
    }

    /**
     * Keeps the list's order, so checks on the result also check the ordering.
     */
    private static List<String> urls(List<BookmarkItem> items) {
        List<String> list = new ArrayList<>();
        for (BookmarkItem item : items) {
            list.add(item.url);
        }
        return list;
    }

    @Test
    public void duplicatesAreMerged() {
        // true means a row was added. A second add of the same url returns false, and so does an
        // add with an empty url.
        assertTrue(store.addBookmark("http://a.example/", "A", 1));
        assertFalse(store.addBookmark("http://a.example/", "A again", 2));
        assertFalse(store.addBookmark("", "empty", 3));
        store.recordVisit("http://a.example/", "A page", 10);
        // The null title does not overwrite "A page", as loadMostVisited shows below.
        store.recordVisit("http://a.example/", null, 20);
        assertEquals(1, store.loadBookmarks().size());
        // getCount counts history: two visits to one url make one page.
        assertEquals(1, store.getCount());
        // 8 is the largest number of rows to return.
        ArrayList<MostVisitItem> top = store.loadMostVisited(8);
        assertEquals("A page", top.get(0).title);
        // An edited bookmark that takes another row's url replaces that row.
        store.recordVisit("http://b.example/", "B", 30);
        // After b's url is given to the bookmark, the store has one bookmark and one history page:
        // the edited row took b's url and b's own row is gone.
        store.updateBookmark(store.loadBookmarks().get(0).id, "Renamed", "http://b.example/");
        assertEquals(List.of("http://b.example/"), urls(store.loadBookmarks()));
        assertEquals(1, store.loadHistory().size());
        assertEquals("Renamed", store.loadBookmarks().get(0).title);
    }

    @Test
    public void listsAreOrdered() {
        // Bookmark times 1 and 2. Newest first puts New before Old.
        store.addBookmark("http://old.example/", "Old", 1);
        store.addBookmark("http://new.example/", "New", 2);
        assertEquals(List.of("http://new.example/", "http://old.example/"), urls(store.loadBookmarks()));
        // x is visited at 10 and 5, y at 20 and 30, z at 40, and then touch moves x to 50.
        // Ordering history by latest time gives x (50), z (40), y (30).
        store.recordVisit("http://x.example/", "X", 10);
        store.recordVisit("http://y.example/", "Y", 20);
        store.recordVisit("http://x.example/", "X", 5);
        store.recordVisit("http://y.example/", "Y", 30);
        store.recordVisit("http://z.example/", "Z", 40);
        store.touch("http://x.example/", 50);
        assertEquals(List.of("http://x.example/", "http://z.example/", "http://y.example/"), urls(store.loadHistory()));
        // Most visited: by visits, then by the latest visit.
        ArrayList<MostVisitItem> top = store.loadMostVisited(2);
        assertEquals("http://x.example/", top.get(0).url);
        assertEquals("http://y.example/", top.get(1).url);
        // Suggestions put bookmarks first and treat % literally.
        store.recordVisit("http://new.example/page", "News", 60);
        Cursor c = store.querySuggestions("new", 5);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("bookmark")));
        assertEquals(2, c.getCount());
        c.close();
        // No stored url contains "%", so a literal match finds nothing; used as a LIKE wildcard it
        // would match every row.
        c = store.querySuggestions("%", 5);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void clearingKeepsWhatTheOtherListNeeds() {
        store.addBookmark("http://mark.example/", "Mark", 1);
        store.recordVisit("http://mark.example/", "Mark", 10);
        store.recordVisit("http://seen.example/", "Seen", 20);
        // Removing the history of a bookmarked url keeps the bookmark.
        store.removeHistory("http://mark.example/");
        assertEquals(1, store.loadBookmarks().size());
        assertEquals(List.of("http://seen.example/"), urls(store.loadHistory()));
        store.recordVisit("http://mark.example/", "Mark", 30);
        // Removing the bookmark keeps its history: the count of 2 is mark and seen.
        store.removeBookmarkNow("http://mark.example/");
        assertEquals(0, store.loadBookmarks().size());
        assertEquals(2, store.getCount());
        store.addBookmark("http://mark.example/", "Mark", 40);
        // Clearing all history keeps the bookmark added again just above.
        store.clearHistoryNow();
        assertEquals(0, store.getCount());
        assertEquals(1, store.loadBookmarks().size());
        // A page opened in incognito leaves no history; trimming keeps the newest pages.
        store.setPendingUrl("http://secret.example/", true);
        store.recordVisit("http://secret.example/", "Secret", 50);
        assertEquals(0, store.getCount());
        // Five pages at times 100 to 104.
        for (int i = 0; i < 5; i++) {
            store.recordVisit("http://p" + i + ".example/", "P", 100 + i);
        }
        // Keeps the 2 newest pages, p4 and p3, and leaves the bookmark alone.
        store.trimHistory(2);
        assertEquals(List.of("http://p4.example/", "http://p3.example/"), urls(store.loadHistory()));
        assertEquals(1, store.loadBookmarks().size());
    }

    @Test
    public void messagesRunOnTheStoreThread() throws Exception {
        // Message 1 with a {url, title} array records a visit; the screen test below fills history
        // the same way.
        store.handler.sendMessage(store.handler.obtainMessage(1, new String[]{"http://visit.example/", "Visit"}));
        store.addOrRemove("http://visit.example/", true);
        final CountDownLatch done = new CountDownLatch(1);
        final List<BookmarkItem> loaded = new ArrayList<>();
        // Message 11 carries a listener that receives the loaded bookmarks. It is queued after
        // message 1 and the addOrRemove call.
        store.handler.sendMessage(Message.obtain(store.handler, 11, new BookmarkLoader.OnLoadListener() {
            @Override
            public void onLoaded(ArrayList<BookmarkItem> list) {
                loaded.addAll(list);
                done.countDown();
            }
        }));
        // The main looper is never idled during this wait, so the test passes only if onLoaded is
        // reached without going through the main thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The bookmark took its title from the visit that message 1 recorded.
        assertEquals("Visit", loaded.get(0).title);
        assertTrue(store.isBookmarked("http://visit.example/"));
    }

    /** Waits for what was sent to the store thread, then runs what it posted back. */
    private void syncStore() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // Same wait as in BookmarkJobsTest: a runnable queued last shows that the earlier messages
        // have run.
        store.handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks each row in turn with a freshly built view, using its position as the id. In select
     * mode this checks every row, which the delete that follows relies on.
     */
    private static void tapAll(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    /**
     * The bookmarks and history screen lists the store; in select mode the checked bookmarks and
     * all checked history pages are deleted from it.
     */
    /** The screen's page of that kind. */
    static <T> T fragment(BookMarkAndHistoryActivity screen, Class<T> type) {
        // Takes the first attached fragment that is an instance of type, or null when there is
        // none.
        for (android.app.Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void screenListsAndDeletesSelectedBookmarksAndHistory() throws Exception {
        // c is only bookmarked, while a and b are only visited, through message 1.
        store.addBookmark("http://c.example/", "C", 5);
        store.handler.sendMessage(store.handler.obtainMessage(1, new String[]{"http://a.example/", "A"}));
        store.handler.sendMessage(store.handler.obtainMessage(1, new String[]{"http://b.example/", "B"}));
        syncStore();
        BookMarkAndHistoryActivity screen = Robolectric.buildActivity(BookMarkAndHistoryActivity.class).setup().get();
        // The second sync lets the screen's load requests run on the store thread and their
        // results come back through the main looper.
        syncStore();
        BookmarkFragment bookmarks = fragment(screen, BookmarkFragment.class);
        HistoryFragment history = fragment(screen, HistoryFragment.class);
        assertEquals(1, bookmarks.adapter.getCount());

        // menu_view turns on select mode for the page shown, which is the bookmarks page at first.
        screen.findViewById(R.id.menu_view).performClick();
        tapAll((ListView) bookmarks.getView().findViewById(R.id.list));
        screen.findViewById(R.id.edit_bottom_bar).performClick();
        syncStore();
        assertEquals(0, store.loadBookmarks().size());

        ((ViewPagerDisableScroll) screen.findViewById(R.id.bookmark_view_pager)).setCurrentItem(1);
        // Switching to page 1 loads the history list.
        syncStore();
        // containsAll is used because the check does not fix the order of a and b.
        assertTrue(urls(history.adapter.items).containsAll(List.of("http://a.example/", "http://b.example/")));
        screen.findViewById(R.id.menu_view).performClick();
        tapAll((ListView) history.getView().findViewById(R.id.list));
        screen.findViewById(R.id.edit_bottom_bar).performClick();
        syncStore();
        // With every row checked, both the adapter and the store end up empty.
        assertEquals(0, history.adapter.getCount());
        assertEquals(0, store.loadHistory().size());
    }
}
