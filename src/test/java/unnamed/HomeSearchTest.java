/*
 * Exercises the browser's search side against the replacement server and the bundled search file.
 * It covers the protocol reply parsed into engines, hot words and top sites; the file that keeps
 * the reply; the chosen engine's search address; and the home page's hot-site grid with additions,
 * removals and reorders. It also covers the rotating hot words in the home search bar and the
 * address-bar suggestions and trend words. Most tests ask SearchManager's handler to load the file
 * with message 1 and then poll its cache, because loading happens off the test thread.
 * openHomeWithSites and loadHomeSites wait until engines and sites are in before the home page is
 * built.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selvivo.browser.account.BrowserLoginTest;
import com.selvivo.browser.R;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.HomeTopSiteAddActivity;
import com.selvivo.launcher.search.SearchEngineActivity;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.SEInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search protocol, the engine choice and the address-bar suggestions against the replacement
 * server and the bundled fallback file.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeWindows() {
        // Runs after each test.
        Singletons.closeWindows();
    }

    @Before
    public void startServer() {
        // Before each test the shared instances are reset and the replacement server is started,
        // so the requests below have a server to reach.
        Singletons.reset();
        ReplacementServer.start();
    }

    @Test
    public void protocolReplyFillsEnginesAndHotWordsOfItsPosition() {
        ProtocolState state = ProtocolState.getInstance(context);
        // The application's own start-up request may have narrowed the models.
        state.dataModels.clear();
        // Restoring every data model makes the request ask for engines, words and sites together.
        state.dataModels.addAll(ProtocolState.allDataModels);
        state.positions.clear();
        // Only the homepage position is requested.
        state.positions.add("homepage");
        ConfigStore store = new ConfigStore(context);
        // postAndParse returns the raw reply; parse fills the store's collections from it, and the
        // test expects it to return 0.
        String reply = store.postAndParse(context);
        assertEquals(0, SearchDataParser.parse(context, reply, store.seCaches, store.hwInfos, store.hwInfosDefault,
                store.hotwords, store.topSites, store.topRanks));
        List<SEInfo> engines = store.getSeInfos("homepage");
        assertEquals("google", engines.get(0).key);
        // The channel URL is a template with a {searchTerms} placeholder for the typed query.
        assertTrue(engines.get(0).channelInfoList.get(0).channelUrl.contains("{searchTerms}"));
        // Five words are the page's own; the others are the defaults, which any position falls back to.
        assertEquals(5, SearchDataParser.findHwInfos(store.hwInfos, "homepage").size());
        // No position has an operated word, so the home bar rotates the words.
        assertTrue(!SearchDataParser.contains(store.hotwords, "homepage"));
        // The default list looked up for another position, locker, holds three words.
        List<HWInfo> defaults = SearchDataParser.findHwInfos(store.hwInfosDefault, "locker");
        assertEquals(3, defaults.size());
        // The homepage position gets ten top sites.
        assertEquals(10, store.topSites.get("homepage").size());
    }

    /**
     * The service's reply is kept in files/se_hw.db and read back from there; without that file
     * (no reply yet, as offline) the bundled copy serves, which holds default words only.
     */
    @Test
    public void replyIsKeptInItsFileAndTheBundledCopyServesWithoutIt() throws Exception {
        java.io.File saved = context.getFileStreamPath("se_hw.db");
        // The application's own start-up request may still be writing the file.
        for (int i = 0; i < 200 && !saved.exists(); i++) {
            Thread.sleep(10);
        }
        // With the saved file deleted, message 1 can only read the bundled copy.
        context.deleteFile("se_hw.db");
        SearchManager manager = SearchManager.getInstance(context);
        manager.handler.sendMessage(manager.handler.obtainMessage(1, "homepage"));
        // The load runs off the test thread, so the test polls for up to about three seconds until
        // the defaults appear.
        for (int i = 0; i < 300 && manager.cache.hwInfosDefault.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The bundled copy gives eight default words and none for the homepage position.
        assertEquals(8, SearchDataParser.findHwInfos(manager.cache.hwInfosDefault, "default").size());
        assertTrue(SearchDataParser.findHwInfos(manager.cache.hwInfos, "homepage").isEmpty());

        org.tercel.searchprotocol.lib.SearchProtocolInfo request = new org.tercel.searchprotocol.lib.SearchProtocolInfo();
        request.pos = "homepage";
        // setRequestAll asks for every data model. Message 0 sends the request, and message 1
        // reloads the file; messages to one handler run in the order they were sent.
        request.setRequestAll();
        manager.handler.sendMessage(manager.handler.obtainMessage(0, request));
        manager.handler.sendMessage(manager.handler.obtainMessage(1, "homepage"));
        for (int i = 0; i < 300 && SearchDataParser.findHwInfos(manager.cache.hwInfos, "homepage").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Once the reply is in, the file exists again and the homepage position has its five
        // words.
        assertTrue(saved.exists());
        assertEquals(5, SearchDataParser.findHwInfos(manager.cache.hwInfos, "homepage").size());
    }

    @Test
    public void chosenEngineDecidesTheSearchAddress() throws Exception {
        SearchManager manager = SearchManager.getInstance(context);
        // Message 1 loads the saved file, or the bundled one when there is none.
        manager.handler.sendMessage(manager.handler.obtainMessage(1, "homepage"));
        for (int i = 0; i < 300 && manager.cache.seCaches.isEmpty(); i++) {
            Thread.sleep(10);
        }
        HomepageSearchManager engines = HomepageSearchManager.getInstance(context);
        // The saved key is read at lookup time, so each saveSelectedEngineKey changes the next
        // getSelectedName answer.
        SearchPrefs.saveSelectedEngineKey(context, "bing");
        engines.engines = null;
        assertEquals("Bing", engines.getSelectedName(context));
        SearchPrefs.saveSelectedEngineKey(context, "no-such-engine");
        // An unknown key falls back to the first engine.
        assertEquals("Google", engines.getSelectedName(context));
        SearchPrefs.saveSelectedEngineKey(context, "duckduckgo");
        // Index 2 of the engine list is the duckduckgo entry; buildSearchUrl puts the query into
        // its template with the space as a plus sign, so "red fox" becomes red+fox.
        String template = engines.engines.get(2).channelInfoList.get(0).channelUrl;
        assertEquals("https://duckduckgo.com/?q=red+fox", UrlUtils.buildSearchUrl(context, "red fox", template));
    }

    @Test
    public void homeSitesKeepTheUsersAdditionsRemovalsAndOrder() throws Exception {
        SearchManager search = SearchManager.getInstance(context);
        search.handler.sendMessage(search.handler.obtainMessage(1, "homepage"));
        for (int i = 0; i < 300 && search.cache.topSites.isEmpty(); i++) {
            Thread.sleep(10);
        }
        final FeedListManager sites = FeedListManager.getInstance();
        HistoryManager history = HistoryManager.getInstance(context);
        // A fresh listener list holds one listener that passes history's item changes on to the
        // feed list manager, which merges them with the top sites.
        history.listeners = new ArrayList<>();
        history.listeners.add(new FeedListListener() {
            @Override
            public void onItemsChanged(List<HotSizeItem> items, int type) {
            }

            @Override
            public void onItemsChangedWithFlag(List<HotSizeItem> items, int type, boolean hasMore) {
                sites.updateItems(items, type);
            }
        });
        HotSizeItem added = new HotSizeItem((byte) 0);
        added.title = "Example";
        added.url = "https://example.org/";
        // The added site travels from history through the listener into sites.mergedItems.
        history.addItem(added);
        // Ten top sites plus the added one make eleven.
        List<String> urls = waitForSites(sites, 11);
        // The user's site comes after the ten top sites.
        assertEquals("https://www.wikipedia.org/", urls.get(0));
        assertEquals("https://example.org/", urls.get(10));

        // Trace: the eleven are [wikipedia, s1..s9, example]; removing index 0 leaves ten, and
        // index 9 is then example.org, which is moved to the front, giving [example, s1..s9].
        List<HotSizeItem> edited = new ArrayList<>(sites.mergedItems);
        HotSizeItem removed = edited.remove(0);
        edited.add(0, edited.remove(9));
        // applyEdit receives the new order and the list of removed items.
        history.applyEdit(edited, Arrays.asList(removed), true, true);
        // Ten sites remain, example.org first and wikipedia gone.
        urls = waitForSites(sites, 10);
        assertEquals("https://example.org/", urls.get(0));
        assertTrue(!urls.contains("https://www.wikipedia.org/"));
    }

    @Test
    public void siteTypedOnTheAddScreenIsKeptByTheBrowserScreen() throws Exception {
        SuperBrowserActivity browser = openHomeWithSites();
        // The hot-site grid's last tile opens the add screen.
        HomeScrollView home = browser.findViewById(R.id.home_page_scrollView);
        android.widget.GridView grid = home.homePageView.hotSiteView.findViewById(R.id.hot_sites_content);
        int last = grid.getAdapter().getCount() - 1;
        // The click passes the tile's view, position and id to the grid's item listener.
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        // The add screen is started for a result with request code 4104.
        assertEquals(4104, started.requestCode);
        Intent request = started.intent;
        assertEquals(HomeTopSiteAddActivity.class.getName(), request.getComponent().getClassName());
        // The add screen is built from the very intent the browser started.
        HomeTopSiteAddActivity add = Robolectric.buildActivity(HomeTopSiteAddActivity.class, request).setup().get();
        ((EditText) add.findViewById(R.id.home_add_top_site_url)).setText("https://example.net/");
        add.findViewById(R.id.done).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The add screen's result goes back to the browser, which keeps the site in the home_sites
        // preferences under added.
        shadowOf(browser).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String added = context.getSharedPreferences("home_sites", Context.MODE_PRIVATE).getString("added", "");
        assertTrue(added, added.contains("example.net"));
        // The grid shows the new site under its host, as it came without a title.
        android.widget.TextView title = null;
        // Up to 300 rounds of 20 ms of main-looper time plus 10 ms of real sleep, searching the
        // grid for the new site's tile; the tile's second child is its title view.
        for (int i = 0; i < 300 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (int p = 0; p < grid.getAdapter().getCount(); p++) {
                HotSizeItem item = (HotSizeItem) grid.getAdapter().getItem(p);
                if (item != null && "https://example.net/".equals(item.url)) {
                    title = (android.widget.TextView) ((android.view.ViewGroup) grid.getAdapter().getView(p, null, grid)).getChildAt(1);
                }
            }
            Thread.sleep(10);
        }
        assertEquals("example.net", title.getText().toString());
    }

    /**
     * From the second start on, the home search bar shows the position's and the default hot
     * words, one after another every five seconds.
     */
    @Test
    public void homeSearchBarRotatesTheHotWords() throws Exception {
        SearchManager manager = SearchManager.getInstance(context);
        manager.handler.sendMessage(manager.handler.obtainMessage(1, "homepage"));
        // Waits until the default hot words are loaded, because the search bar reads them when the
        // screen is built.
        for (int i = 0; i < 300 && HotWordManager.getInstance(context).getDefaultHotWords().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // One earlier start counted the home page.
        PrefsHelper.putInt(context, "sp_homepage_showed_num", 1);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        android.widget.ViewSwitcher switcher = home.searchBar.findViewById(R.id.hot_words_switcher);
        List<String> words = new ArrayList<>();
        // The expected words are the position's own, if it has any, followed by the defaults.
        if (HotWordManager.getInstance(context).getHotWords("homepage") != null) {
            for (HWInfo info : HotWordManager.getInstance(context).getHotWords("homepage")) {
                words.add(info.txt);
            }
        }
        for (HWInfo info : HotWordManager.getInstance(context).getDefaultHotWords()) {
            words.add(info.txt);
        }
        List<String> before = rowWords(switcher);
        // At least one row must already hold a word, and every held word must come from the
        // expected list.
        assertTrue(before.toString(), !before.isEmpty() && words.containsAll(before));
        // Every five seconds the bar takes the next word (a reload of the words may shuffle them).
        List<String> after = new ArrayList<>(before);
        // Up to three turns of 5.1 seconds of main-looper time, stopping as soon as the rows hold
        // a word not seen before.
        for (int turn = 0; turn < 3 && after.containsAll(before); turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5100));
            after = rowWords(switcher);
            assertTrue(after.toString(), words.containsAll(after));
        }
        // Removing the first words leaves only those that arrived later; at least one must remain.
        after.removeAll(before);
        assertTrue(!after.isEmpty());
    }

    /** The words the switcher's two rows hold (a row not given a word yet shows the hint). */
    private static List<String> rowWords(android.widget.ViewSwitcher switcher) {
        // Each child is a HomeSearchHotWordsLayout; a row still showing the search hint is left
        // out.
        List<String> held = new ArrayList<>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            String word = ((com.selvivo.browser.homepage.HomeSearchHotWordsLayout) switcher.getChildAt(i)).getTextFormSwitcher();
            if (!word.equals(switcher.getResources().getString(R.string.search_hint))) {
                held.add(word);
            }
        }
        return held;
    }

    /**
     * Polls up to 300 rounds, idling the main looper and collecting the URLs of mergedItems until
     * their number equals count; if it never does, the last list is returned so the caller's
     * assertions show what was there.
     */
    private static List<String> waitForSites(FeedListManager sites, int count) throws InterruptedException {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            urls.clear();
            if (sites.mergedItems != null) {
                for (HotSizeItem item : sites.mergedItems) {
                    urls.add(item.url);
                }
            }
            if (urls.size() == count) {
                break;
            }
            Thread.sleep(10);
        }
        return urls;
    }

    @Test
    public void typingAsksTheServiceAndDropsRepliesToOlderQueries() throws Exception {
        SuggestionManager manager = SuggestionManager.getInstance(context);
        final List<String> shown = new ArrayList<>();
        final List<String> trends = new ArrayList<>();
        manager.listener = new SuggestionListener() {
            @Override
            public void onSuggestionsLoaded(List<SuggestionResponse.Item> items) {
                for (SuggestionResponse.Item item : items) {
                    shown.add(item.title);
                }
            }

            @Override
            public void onKeywordsLoaded(List<SearchKeyword> keywords) {
                for (SearchKeyword keyword : keywords) {
                    trends.add(keyword.word);
                }
            }
        };
        // "wea" is the current query. Replies come for "wea" and for the older "w", each handler
        // told which query it answers.
        manager.query = "wea";
        String url = SuggestionRequester.getRequestUrl(context);
        SuggestionHttpClient.post(url, SuggestionRequestBuilder.buildRequest(context, "wea"),
                new SuggestionRequester.ResponseHandler(manager.suggestionRequester, manager.suggestionCallback, "wea"));
        // The test expects only the suggestions for "wea" to be shown, so the reply for "w" must
        // not reach the listener.
        SuggestionHttpClient.post(url, SuggestionRequestBuilder.buildRequest(context, "w"),
                new SuggestionRequester.ResponseHandler(manager.suggestionRequester, manager.suggestionCallback, "w"));
        // Trend words are requested for "wea" with the engine key google.
        manager.trendsRequester.request(context, "wea", "google", manager.trendsCallback);
        for (int i = 0; i < 300 && (shown.isEmpty() || trends.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After both lists arrive, another 100 ms and an idle give a late reply to "w" the chance
        // to show up and fail the equality below.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("weather today", "weather tomorrow", "weather radar"), shown);
        // Six trend words come back.
        assertEquals(6, trends.size());
    }

    /** The browser screen once the search file's engines and the home page's sites are read. */
    private SuperBrowserActivity openHomeWithSites() throws InterruptedException {
        loadHomeSites();
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        // Up to ten seconds: on a busy machine the sites' worker thread can be slow to run. The
        // site grid takes the sites 10 ms after they come, so time passes for the main looper.
        for (int i = 0; i < 1000 && (home.homePageView.getHomeHotSizeListData() == null
                || home.homePageView.getHomeHotSizeListData().size() < 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return activity;
    }

    /** The search engines and sites of the home page, read before the home page asks for them. */
    static void loadHomeSites() throws InterruptedException {
        // Message 1 loads the engines and sites, and BrowserLoginTest.await waits until the
        // manager returns both for the homepage position.
        SearchManager manager = SearchManager.getInstance(RuntimeEnvironment.getApplication());
        manager.handler.sendMessage(manager.handler.obtainMessage(1, "homepage"));
        // The engines are read before the sites: both must be in before the home page asks for them.
        BrowserLoginTest.await(() -> manager.getSeInfos("homepage") != null
                && manager.getTopSites("homepage") != null);
    }

    /** Holding a hot site opens the grid's edit mode; a site removed there leaves the home page on Done. */
    @Test
    public void holdingAHotSiteEditsTheSiteGrid() throws Exception {
        SuperBrowserActivity activity = openHomeWithSites();
        HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        android.widget.GridView grid = home.homePageView.hotSiteView.findViewById(R.id.hot_sites_content);
        String first = ((HotSizeItem) grid.getAdapter().getItem(0)).url;
        // The long-click listener returns true when it takes the click.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The edit grid's parent is the edit-mode view, which the long click makes visible.
        com.selvivo.browser.homepage.navigation.DynamicGridView editGrid = activity.findViewById(R.id.id_7f090282);
        com.selvivo.browser.homepage.navigation.NavigationEditModeView edit =
                (com.selvivo.browser.homepage.navigation.NavigationEditModeView) editGrid.getParent();
        assertEquals(android.view.View.VISIBLE, edit.getVisibility());
        // The edit adapter holds as many sites as the home grid.
        assertEquals(home.homePageView.getHomeHotSizeListData().size(), edit.adapter.getCount());
        // The click on the first tile's child view id_7f090243 removes that site within the edit
        // grid.
        edit.adapter.getView(0, null, editGrid).findViewById(R.id.id_7f090243).performClick();
        edit.doneButton.performClick();
        assertEquals(android.view.View.GONE, edit.getVisibility());
        List<String> urls = new ArrayList<>();
        // Polls until the home list is non-empty and no longer holds the first site's URL.
        for (int i = 0; i < 300 && (urls.isEmpty() || urls.contains(first)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            urls.clear();
            for (HotSizeItem item : home.homePageView.getHomeHotSizeListData()) {
                urls.add(item.url);
            }
        }
        assertTrue(urls.toString(), !urls.isEmpty() && !urls.contains(first));
    }

    /** Typing asks for trend words only while the settings' search-suggestion switch is on. */
    @Test
    public void trendWordsFollowTheSearchSuggestionSwitch() throws Exception {
        org.robolectric.android.controller.ActivityController<SuperBrowserActivity> screen =
                Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        EditText input = screen.get().findViewById(R.id.url_edit);
        input.requestFocus();
        input.setText("wea");
        // 300 ms of main-looper time lets the typing reach the suggestion manager.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(SuggestionManager.getInstance(context).trendsEnabled);
        // The screen is paused and resumed so the changed setting is taken up before the next
        // typing.
        BrowserSettings.getInstance().supportInputSuggestion = false;
        screen.pause().resume();
        input.setText("weat");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(!SuggestionManager.getInstance(context).trendsEnabled);
    }

    @Test
    public void homePageShowsHotSitesAndTheEngineChosenOnItsScreenSearches() throws Exception {
        // The engines and sites come from the saved or bundled search file, read in the background.
        SuperBrowserActivity activity = openHomeWithSites();
        HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        // The first hot site is Wikipedia.
        assertEquals("Wikipedia", home.homePageView.getHomeHotSizeListData().get(0).title);
        // Ten sites plus the add tile make eleven.
        assertEquals(11, home.homePageView.hotSiteView.adapter.getCount());

        SearchEngineActivity engines = Robolectric.buildActivity(SearchEngineActivity.class).setup().get();
        android.widget.ListView list = engines.findViewById(R.id.listView);
        // The engine at position 2 is picked on the engine screen, and the browser then searches
        // with it.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        EditText input = activity.findViewById(R.id.url_edit);
        input.requestFocus();
        input.setText("red fox");
        // IME_ACTION_GO submits the typed text as a search.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // controller is private, so it is read by reflection; the current tab's web view must have
        // loaded the duckduckgo address with the space as a plus sign.
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        assertEquals("https://duckduckgo.com/?q=red+fox", shadowOf(controller.tabManager.currentTab.webView).getLastLoadedUrl());
    }
}
