/*
 * Drives the bookmark and history store through the screens that use it, under Robolectric. The
 * browser activity records a loaded page and bookmarks it, a page script and the address bar read
 * and change the store, the home page's most-visited card lists what it counts, and the bookmarks
 * screen edits, pins and clears. Each test gets a store from BookmarkManager.getInstance after
 * Singletons.reset and AppHolder.init. tearDown stops that store's looper and clears the instance,
 * so the next test starts with a new one. Work sent to the store's handler runs on that handler's
 * thread, so tests call syncStore after each action and before they check the store or the
 * screens.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.bookmark.EditActivity;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks and history as the browser and the bookmarks screen drive the store. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {
    /**
     * The store of the current test: setUp sets it and tearDown quits its handler's looper.
     */
    private BookmarkManager store;

    @Before
    public void setUp() {
        Singletons.reset();
        AppHolder.init(RuntimeEnvironment.getApplication());
        // tearDown nulls BookmarkManager.instance, so getInstance gives each test a new instance
        // rather than the one whose looper the previous test quit.
        store = BookmarkManager.getInstance();
    }

    @After
    public void tearDown() {
        // quitSafely lets the messages that are already due run and then ends the loop, so work a
        // test sent still finishes and the store's thread does not outlive the test.
        store.handler.getLooper().quitSafely();
        BookmarkManager.instance = null;
        Singletons.closeWindows();
    }

    /** Waits for what was sent to the store thread, then runs what it posted back. */
    private void syncStore() throws InterruptedException {
        // One count, which the runnable posted below releases.
        final CountDownLatch done = new CountDownLatch(1);
        // The runnable goes to the back of the store handler's queue, so by the time it runs every
        // message sent earlier without a delay has been handled.
        store.handler.post(done::countDown);
        // Five seconds bounds the wait, so a stuck store thread fails the test here instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Results the store thread posted to the main looper run here, on the test's thread, after
        // the wait has shown they were posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page that ends loading goes to history; the option menu's add-bookmark call marks it. */
    @Test
    public void loadedPageIsRecordedAndBookmarkedFromTheOptionMenu() throws Exception {
        // setup() takes the activity through create, start and resume.
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        // controller is a private field of the activity, read by reflection.
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        android.webkit.WebView page = controller.tabManager.currentTab.webView;
        android.widget.EditText address = activity.findViewById(R.id.url_edit);
        address.requestFocus();
        address.setText("http://page.example/");
        // More than 300 ms of wall-clock time passes before cancel_button is tapped. Thread.sleep
        // does not move the main looper's clock.
        Thread.sleep(350);
        activity.findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow calls the page's WebViewClient as a successful load would. The title and full
        // progress then come through the chrome client.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.getWebChromeClient().onReceivedTitle(page, "Example page");
        page.getWebChromeClient().onProgressChanged(page, 100);
        // Waits for any store work the finished load started, then runs what came back to the main
        // thread.
        syncStore();
        // Lets main-thread work that was scheduled up to one second ahead run before history is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Index 0 is the newest entry, because history is ordered by latest visit, as
        // listsAreOrdered in BookmarkStoreTest shows.
        assertEquals("http://page.example/", store.loadHistory().get(0).url);
        assertEquals("Example page", store.loadHistory().get(0).title);

        // What the option menu's add-bookmark item calls with the current tab.
        BrowserTab tab = controller.tabManager.currentTab;
        // The bookmark is checked only after syncStore, so saveBookmark has time to finish any
        // work it hands to the store thread.
        controller.saveBookmark(tab.getUrl(), tab.getTitle(), null);
        syncStore();
        assertTrue(store.isBookmarked("http://page.example/"));
        // The bookmark carries the title that the chrome client reported for the page.
        assertEquals("Example page", store.loadBookmarks().get(0).title);
    }

    /** An install upgraded from an earlier version: the prefs it left are there before the Application starts. */
    @org.robolectric.annotation.Implements(android.app.Application.class)
    public static class UpgradedInstall extends org.robolectric.shadows.ShadowApplication {
        /**
         * Runs while the application is attached, before its onCreate, so the app's startup code
         * finds the value already stored.
         */
        @Override
        public void callAttach(android.content.Context context) {
            super.callAttach(context);
            // Contexts of the "android" package are skipped, so only the app's own "default" prefs
            // file gets the key.
            if (!"android".equals(context.getPackageName())) {
                // commit writes synchronously, so the value is in place before attach returns.
                // Mode 0 is MODE_PRIVATE.
                context.getSharedPreferences("default", 0).edit().putLong("sp_key_last_update_time", 1L).commit();
            }
        }
    }

    /** Only an upgraded install keeps the most-visited card: its home page shows the sites visited most. */
    @Test
    @org.robolectric.annotation.Config(shadows = UpgradedInstall.class)
    public void upgradedInstallShowsTheMostVisitedSitesOnTheHomePage() throws Exception {
        // River park gets two visits, at times 1 and 2, and Bus routes one, at 3. By visit count
        // River comes first, even though the Bus visit is the latest.
        store.recordVisit("http://river.example/", "River park", 1);
        store.recordVisit("http://river.example/", "River park", 2);
        store.recordVisit("http://bus.example/", "Bus routes", 3);
        // The activity is built after the visits, so the store already holds them when the home
        // page asks.
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        com.selvivo.browser.homepage.HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        // syncStore lets the store answer the home page. The 500 ms idle then runs the work the
        // home page scheduled for later.
        syncStore();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // With the upgraded prefs the setting stays on by itself. The next test has to force it
        // for a fresh install.
        assertTrue(BrowserSettings.getInstance().showMostVisitCard);
        com.selvivo.browser.homepage.HomeMostVisitView card = home.homePageView.mostVisitView;
        assertEquals(View.VISIBLE, card.getVisibility());
        // The adapter follows loadMostVisited's order: two visits come before one.
        assertEquals("River park", card.adapter.getItem(0).title);
        assertEquals("Bus routes", card.adapter.getItem(1).title);
        // Once the site grid has loaded, the card sits below the fold: the list scrolls to it.
        android.support.v7.widget.RecyclerView list = home.homePageView.recyclerView;
        // Scrolls to each position whose view type is 4; if there is more than one such row, the
        // last one decides where the list stops.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 4) {
                list.scrollToPosition(i);
            }
        }
        // The rows of the card are laid out on screen only after this idle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // shows checks that the text is really on screen, which the adapter's items alone would
        // not prove.
        assertTrue(shows(card, "River park") && shows(card, "Bus routes"));
    }

    /**
     * Depth-first search. It returns true when the view, or any view below it, is a shown TextView
     * whose text equals text exactly. isShown also checks the ancestors, so text under a hidden
     * parent does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page's script bookmarks and unbookmarks through the interface its tab adds; typing in the
     * address bar suggests the visited pages of the store; the home page's most-visited card
     * (where the install keeps it on) lists them.
     */
    @Test
    public void pageScriptAddressBarAndMostVisitedUseTheStore() throws Exception {
        // The loop below polls up to 300 times, 10 ms apart (about 3 s), while the stored flag
        // still reads true. A false written by the app's first start ends the wait early.
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The first start hides the most-visited card; this phone keeps it on.
        for (int i = 0; i < 300 && PrefsHelper.getBoolean(app, "sp_key_show_most_visit_card", true); i++) {
            Thread.sleep(10);
        }
        // Forces the stored flag and the in-memory setting on together, so the card shows whatever
        // the start wrote.
        PrefsHelper.putBoolean(app, "sp_key_show_most_visit_card", true);
        BrowserSettings.getInstance().showMostVisitCard = true;
        // Two visits give River park a place on the card before the activity starts.
        store.recordVisit("http://river.example/", "River park", 1);
        store.recordVisit("http://river.example/", "River park", 2);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        com.selvivo.browser.homepage.HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        syncStore();
        // The card is visible because of the flag forced above.
        assertEquals(View.VISIBLE, home.homePageView.mostVisitView.getVisibility());
        assertEquals("River park", home.homePageView.mostVisitView.adapter.getItem(0).title);

        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        // The tab's web view holds the bridge object under the name WebstoreInterface, and the
        // shadow hands back the object that was added.
        Object bridge = shadowOf(controller.tabManager.currentTab.webView).getJavascriptInterface("WebstoreInterface");
        ((com.selvivo.browser.webstore.WebStoreJavascriptInterface) bridge).addOrRemoveBookmark("http://river.example/", true);
        syncStore();
        // The bookmark is checked only after the store thread has caught up.
        assertTrue(store.isBookmarked("http://river.example/"));
        ((com.selvivo.browser.webstore.WebStoreJavascriptInterface) bridge).addOrRemoveBookmark("http://river.example/", false);
        syncStore();
        // false removes the same url that true added.
        assertTrue(!store.isBookmarked("http://river.example/"));

        android.widget.EditText address = activity.findViewById(R.id.url_edit);
        address.requestFocus();
        // Only part of the visited host. The suggestion must match it inside "river.example".
        address.setText("rive");
        View screen = activity.getWindow().getDecorView();
        // Suggestions arrive asynchronously. Each of up to 300 rounds sleeps 10 ms and idles the
        // main looper, until the url appears anywhere in the decor view.
        for (int i = 0; i < 300 && !shows(screen, "http://river.example/"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(screen, "http://river.example/"));
        // The title recorded with the visit shows as well.
        assertTrue(shows(screen, "River park"));
    }

    /**
     * Clicks the popup entry whose text equals the string resource text. Every child of the
     * content view is cast to TextView, so the popup may hold only text items.
     */
    private static void tapItem(BookmarkPopup popup, int text) {
        ViewGroup items = (ViewGroup) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getText().toString().equals(RuntimeEnvironment.getApplication().getString(text))) {
                item.performClick();
                return;
            }
        }
        // No matching entry fails the test and names the resource id.
        throw new AssertionError("no popup item " + text);
    }

    /**
     * A bookmark row's menu edits it through EditActivity and adds a home-screen shortcut; the
     * history page's select-all and delete clear all history.
     */
    @Test
    public void bookmarkIsEditedAndPinnedAndHistoryIsCleared() throws Exception {
        // One bookmark and two visits, at times 1, 2 and 3. The history page later counts only the
        // two visits.
        store.addBookmark("http://mark.example/", "Mark", 1);
        store.recordVisit("http://a.example/", "A", 2);
        store.recordVisit("http://b.example/", "B", 3);
        BookMarkAndHistoryActivity screen = Robolectric.buildActivity(BookMarkAndHistoryActivity.class).setup().get();
        syncStore();
        // Both pages of the screen are fragments, found by class through
        // BookmarkStoreTest.fragment.
        BookmarkFragment bookmarks = BookmarkStoreTest.fragment(screen, BookmarkFragment.class);
        HistoryFragment history = BookmarkStoreTest.fragment(screen, HistoryFragment.class);
        ListView list = bookmarks.getView().findViewById(R.id.list);
        // getView with no recycled view builds the first row afresh. Its menu button opens the
        // adapter's popup.
        View row = bookmarks.adapter.getView(0, null, list);
        row.findViewById(R.id.menu).performClick();
        tapItem(bookmarks.adapter.popup, R.string.bookmark_menu_edit);
        // The edit screen is started for a result. Its intent carries what EditActivity is given
        // to edit.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        // EditActivity is built from that same intent, as the system would start it.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.bookmark_edit_name)).setText("Renamed");
        // OK sets the result intent that is read below.
        editor.findViewById(R.id.bookmark_edit_ok).performClick();
        // Hands the editor's result back to the bookmarks screen under the original request
        // intent, as the system would.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        syncStore();
        // The rename shows in the store only after the screen's update has run on the store
        // thread.
        assertEquals("Renamed", store.loadBookmarks().get(0).title);

        // The same row view is used again, and its menu opens the popup a second time.
        row.findViewById(R.id.menu).performClick();
        tapItem(bookmarks.adapter.popup, R.string.bookmark_menu_shortcut);
        // The newest broadcast is the last one in the recorded list.
        Intent pinned = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", pinned.getAction());
        // The shortcut carries the name set by the edit above.
        assertEquals("Renamed", pinned.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        ((com.selvivo.browser.widgets.ViewPagerDisableScroll) screen.findViewById(R.id.bookmark_view_pager)).setCurrentItem(1);
        // Switching to page 1, history, loads that list from the store.
        syncStore();
        // Two entries. The bookmark made only by addBookmark is not history.
        assertEquals(2, history.adapter.getCount());
        // menu_view turns on select mode, select-all checks every row, and edit_bottom_bar deletes
        // the checked rows.
        screen.findViewById(R.id.menu_view).performClick();
        screen.findViewById(R.id.edit_list_select_all).performClick();
        screen.findViewById(R.id.edit_bottom_bar).performClick();
        syncStore();
        assertEquals(0, history.adapter.getCount());
        assertEquals(0, store.loadHistory().size());
        // Clearing all history leaves the bookmark in place.
        assertEquals(1, store.loadBookmarks().size());
    }
}
