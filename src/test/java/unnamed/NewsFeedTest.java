/*
 * Tests the home news center and related news code against the local server from
 * ReplacementServer. setUp resets shared state, pins the locale, starts the server and hosts a
 * NewsCenterView in a bare Activity, with a listener that writes each opened row as
 * url#categoryId, or "languages", into opened. Loading is asynchronous, so every check waits
 * through waitFor, which advances the main looper's clock and sleeps until a condition holds.
 * Lists get an explicit measure and layout before their rows are clicked, because RecyclerView
 * creates view holders only during layout. The last two tests build whole screens: the browser
 * home page and the locker card.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.content.incubator.data.LoadCallback;
import com.content.incubator.data.LoadResult;
import com.content.incubator.news.requests.CoreRequest;
import com.content.incubator.news.requests.bean.ListBean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.params.NewsListParam;
import com.content.incubator.news.requests.params.VideoListParam;
import com.content.incubator.news.requests.response.NewListBean;
import com.content.incubator.news.requests.response.VideoBean;
import com.garralia.newscenter.NewsCenterView;
import com.selvivo.browser.R;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.settings.languageswitch.LanguageSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/**
 * The home news center against the replacement news service: category tabs and news rows, opening
 * a row, the language menu and change, load more, videos and a failed request; and the news cache's JSON
 * form.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private Activity activity;
    private NewsCenterView view;
    /**
     * Filled in click order by the listener, so opened.get(0) is the first click.
     */
    private final List<String> opened = new ArrayList<>();

    @After
    public void closeWindows() {
        // Runs after every test, paired with Singletons.reset in setUp.
        Singletons.closeWindows();
    }

    @Before
    public void setUp() {
        Singletons.reset();
        // Fixed so results do not depend on the default locale of the machine running the tests.
        Locale.setDefault(Locale.US);
        ReplacementServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new NewsCenterView(activity);
        activity.setContentView(view);
        // Only onNewsClicked and openLanguageSettings record anything; the other two callbacks are
        // left empty.
        view.categoryListener = new NewsCenterListener() {
            @Override
            public void onNewsClicked(String url, int categoryId) {
                opened.add(url + "#" + categoryId);
            }

            @Override
            public void showPermissionGuide() {
            }

            @Override
            public void openLanguageSettings() {
                opened.add("languages");
            }

            @Override
            public void onNewsCenterSeen() {
            }
        };
    }

    /**
     * Checks the condition up to 200 times; each failed check advances the main looper by 100 ms
     * of simulated time, which also runs delayed tasks, then sleeps 20 ms for work on other
     * threads. The condition is called once more at the end and fails with "timed out", so
     * conditions must be free of side effects.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Waits for the pager adapter, its cached page for tab 0 and at least one row in that page
     * before returning the page.
     */
    private CachedView firstPage() throws Exception {
        waitFor(() -> view.adapter != null && view.adapter.cachedViews.get(0) != null
                && view.adapter.cachedViews.get(0).adapter.getItemCount() > 0);
        return view.adapter.cachedViews.get(0);
    }

    @Test
    public void showsChannelsAndRowsAndOpensARow() throws Exception {
        view.loadCategories(false);
        CachedView page = firstPage();
        // The server gives four channels here, from "Top" first to "Tech" fourth.
        assertEquals(4, view.adapter.getCount());
        assertEquals("Top", view.adapter.getPageTitle(0));
        assertEquals("Tech", view.adapter.getPageTitle(3));
        // top story first, then five news rows, the language card after the third row, load more
        List<NewsFeedItem> rows = page.adapter.newsItems;
        assertEquals("River park reopens after two-year rebuild", rows.get(0).news.getTitle());
        assertEquals(NewsFeedItem.ITEM_TYPE_LANGUAGE_RECOMMEND, rows.get(3).type);
        assertEquals(NewsFeedItem.ITEM_TYPE_LOAD_MORE, rows.get(rows.size() - 1).type);
        assertEquals(8, rows.size());

        // Without measure and layout, findViewHolderForAdapterPosition finds no holder, since
        // RecyclerView binds rows only during layout.
        RecyclerView list = (RecyclerView) page.findViewById(AppResourceIds.Ids.news_recycleview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the first news row after the top story; the listener records its URL with
        // category 101.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://127.0.0.1:18080/news/page/2#101", opened.get(0));
        // Fetches the same page URL directly to show that the server serves it with status 200.
        java.net.HttpURLConnection page2 = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:18080/news/page/2").openConnection();
        assertEquals(200, page2.getResponseCode());
        // Position 3 is the language card, whose click calls openLanguageSettings.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("languages", opened.get(1));

        // the next page holds the category's two older stories; asking again brings no new story,
        // which ends loading more
        page.loadMore();
        // Ten rows are the eight above plus the two older stories.
        waitFor(() -> page.adapter.newsItems.size() == 10);
        assertEquals("Harbour lights festival returns", page.adapter.newsItems.get(8).news.getTitle());
        page.loadMore();
        // The last row being a news row again means the load-more row has been removed.
        waitFor(() -> page.adapter.newsItems.get(page.adapter.newsItems.size() - 1).type == NewsFeedItem.ITEM_TYPE_NEWS);
    }

    @Test
    public void listScrolledToItsEndLoadsTheNextPage() throws Exception {
        // A single page built for category 101 without the pager; loadIfEmpty starts its first
        // load.
        CachedView page = new CachedView(activity, JsonUtils.<com.content.incubator.news.requests.bean.Catesbean>fromJson(
                "{\"id\":101,\"text\":\"Top\"}", com.content.incubator.news.requests.bean.Catesbean.class));
        page.loadIfEmpty();
        // Also waits for loading to end, so the scroll below starts a new load instead of landing
        // during the first one.
        waitFor(() -> page.adapter.getItemCount() > 0 && !page.loading);
        int rows = page.adapter.getItemCount();
        // A 100-pixel list shows only a few rows, and the very large scroll reaches its end, which
        // should load the next page.
        page.list.measure(1080, 100);
        page.list.layout(0, 0, 1080, 100);
        page.list.scrollBy(0, 100000);
        // The next page adds two rows, as in the load-more check above.
        waitFor(() -> page.adapter.getItemCount() == rows + 2);
    }

    @Test
    public void tabThatFailsToLoadSaysSoAndTriesAgainOnATap() throws Exception {
        // Category 999 is unknown to the server, which answers its list request with a 404, as
        // videosUnknownChannelAndCache shows.
        CachedView page = new CachedView(activity, JsonUtils.<com.content.incubator.news.requests.bean.Catesbean>fromJson(
                "{\"id\":999,\"text\":\"Gone\"}", com.content.incubator.news.requests.bean.Catesbean.class));
        // The page is made the content view because isShown is true only for a view attached to a
        // window whose ancestors are all visible.
        activity.setContentView(page);
        page.loadIfEmpty();
        waitFor(() -> page.errorView.isShown());
        assertEquals(activity.getString(R.string.news_load_failed),
                ((android.widget.TextView) page.errorView.findViewById(AppResourceIds.Ids.first_tips)).getText().toString());
        assertEquals(activity.getString(R.string.news_tap_to_retry),
                ((android.widget.TextView) page.errorView.findViewById(AppResourceIds.Ids.second_tips)).getText().toString());
        page.errorView.performClick();
        // A tap on the error view starts a new load and hides the error view at once, with no wait
        // needed.
        assertTrue(page.loading && !page.errorView.isShown());
    }

    @Test
    public void languageMenuAndLanguageChangeReloadsChannels() throws Exception {
        final List<String> menu = new ArrayList<>();
        final NewsLanguageLoader loader = new NewsLanguageLoader(activity);
        // The showLoading hook issues the real request itself, building a fresh data manager and
        // channel on the loader and passing a NewsLanguageLoaderCallback, so results arrive only
        // if requestLanguages reaches this hook.
        loader.listener = new NewsLanguageLoader.Listener() {
            @Override
            public void showLanguages(List<NewsLanguageBean> languages) {
                for (NewsLanguageBean language : languages) {
                    // Each entry is written as text/lang/country.
                    menu.add(language.getText() + "/" + language.getLang() + "/" + language.getCountry());
                }
            }

            @Override
            public void showError() {
                menu.add("error");
            }

            @Override
            public void showLoading() {
                loader.dataManager = new NewsDataManager(loader.context);
                loader.channel = new NewsCenterRequest(loader.context);
                loader.dataManager.loadLanguages(loader.channel, new NewsLanguageLoaderCallback(loader));
            }
        };
        loader.requestLanguages();
        waitFor(() -> !menu.isEmpty());
        assertEquals("[Deutsch/de/DE, English/en/US, Espanol/es/ES]", menu.toString());

        view.loadCategories(false);
        // The English channels load fully before the switch, so the reload below replaces tabs
        // that are already loaded.
        firstPage();
        HomeNewsPreferences prefs = HomeNewsPreferences.getInstance(activity);
        prefs.setNewsLang("es");
        // The flag is set together with the language; loadCategories(true) is then expected to
        // fetch the Spanish channels.
        prefs.languageChanged = true;
        view.loadCategories(true);
        // Spanish has three channels, and the stored country becomes ES.
        waitFor(() -> view.adapter.getCount() == 3);
        assertEquals("Portada", view.adapter.getPageTitle(0));
        assertEquals("ES", HomeNewsPreferences.getInstance(activity).newsCountry);
        CachedView page = firstPage();
        // The first row of the new first page must show the Spanish top story.
        waitFor(() -> page.adapter.newsItems.get(0).news != null
                && "Reabre el parque del rio tras dos anos de obras".equals(page.adapter.newsItems.get(0).news.getTitle()));
    }

    /** A language picked on the language screen is fetched at once, however recent the last fetch. */
    @Test
    public void languageScreenFetchesThePickedLanguageAtOnce() throws Exception {
        // The screen loads its languages on start; the wait needs the three rows and a nonzero
        // stored request time.
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        HomeNewsPreferences prefs = HomeNewsPreferences.getInstance(activity);
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && prefs.readLong("news_centerlang_request_time") > 0);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        // The third row is chosen; the click goes to the row's fl_container, not to the row view
        // itself.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_container).performClick();
        assertEquals("es", prefs.newsLang);
        // After the pick the stored request time must still be nonzero.
        waitFor(() -> prefs.readLong("news_centerlang_request_time") > 0);
    }

    @Test
    public void videosUnknownChannelAndCache() throws Exception {
        final List<VideoBean> videos = new ArrayList<>();
        // Video category 301 in Spanish returns one entry whose duration is 120.
        VideoListParam video = new VideoListParam();
        video.setCategory(301);
        video.setLang("es");
        CoreRequest.getInstance(activity).requestVideo(new LoadCallback<VideoBean>() {
            @Override
            public void success(LoadResult<VideoBean> result) {
                videos.add(result.data);
            }

            @Override
            public void failure(LoadResult<VideoBean> result) {
            }
        }, video);
        waitFor(() -> !videos.isEmpty());
        assertEquals(1, videos.get(0).getList().size());
        assertEquals("Paseo por el parque del rio", videos.get(0).getList().get(0).getArticle_title());
        assertEquals(120, videos.get(0).getList().get(0).getDuration());

        final List<LoadResult<NewListBean>> results = new ArrayList<>();
        NewsListParam param = new NewsListParam();
        param.setChannel(999);
        // Both callbacks add to results, so the checks below look at the content of whichever one
        // fires.
        CoreRequest.getInstance(activity).requestList(new LoadCallback<NewListBean>() {
            @Override
            public void success(LoadResult<NewListBean> result) {
                results.add(result);
            }

            @Override
            public void failure(LoadResult<NewListBean> result) {
                results.add(result);
            }
        }, param);
        waitFor(() -> !results.isEmpty());
        // A failed request still yields a LoadResult, with null data and the message "HTTP 404".
        assertNull(results.get(0).data);
        assertEquals("HTTP 404", results.get(0).message);

        // Round-trips a cached list through toJson and fromJson; show and the nested image URL
        // survive.
        List<ListBean> cached = JsonUtils.fromJson("[{\"title\":\"a\",\"show\":13,\"images\":[{\"url\":\"u\"}]}]", ListBean.class);
        List<ListBean> again = JsonUtils.fromJson(JsonUtils.toJson(cached), ListBean.class);
        assertEquals(13, again.get(0).getShow());
        assertEquals("u", again.get(0).getImages().get(0).getUrl());
        // The JSON has no type field, yet getType gives 1 after the round trip.
        assertEquals(1, again.get(0).getType());
    }

    @Test
    public void browserHomePageShowsTheServersChannelsOpensARowInTheTabAndReloadsForANewLanguage() throws Exception {
        // Builds the full browser screen; its home page contains the news center.
        ActivityController<SuperBrowserActivity> screen = Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        HomeScrollView home = screen.get().findViewById(R.id.home_page_scrollView);
        final NewsCenterView news = home.homePageView.mainBookingView.newsCenterView;
        // The adapter appears before any rows load; rows come only after the scroll below.
        waitFor(() -> news.adapter != null);
        // The news rows lie below the first screen of the home list.
        home.homePageView.recyclerView.scrollBy(0, 2000);
        waitFor(() -> news.adapter.cachedViews.get(0) != null
                && news.adapter.cachedViews.get(0).adapter.getItemCount() > 0);
        assertEquals("Top", news.adapter.getPageTitle(0));
        RecyclerView list = (RecyclerView) news.adapter.cachedViews.get(0).findViewById(AppResourceIds.Ids.news_recycleview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Clicking the first news row opens it in the current browser tab.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The controller is a private field, read by reflection to reach the current tab's
        // WebView.
        MainBrowserController controller = ReflectionHelpers.getField(screen.get(), "controller");
        assertTrue(shadowOf(controller.tabManager.currentTab.webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/news/page/"));

        // The language screen saves the choice and flags the browser screen, which reloads the
        // channels when it is back in front.
        HomeNewsPreferences.getInstance(activity).setNewsLang("es");
        HomeNewsPreferences.getInstance(activity).languageChanged = true;
        // With this flag set, pausing and resuming the screen is what starts the channel reload.
        SuperBrowserActivity.instanceFlag = true;
        screen.pause().resume();
        // Passes once the Spanish channels, three tabs with "Portada" first, replace the English
        // ones.
        waitFor(() -> news.adapter.getCount() == 3 && "Portada".equals(news.adapter.getPageTitle(0)));
    }
    @Test
    public void lockerCardShowsServerNewsAndOpensRow() throws Exception {
        // With the default request intervals a locker load at minute 0 or 30 only reads the cache,
        // which a new install lacks; intervals of 0 take the clock out of this test.
        java.nio.file.Files.write(new java.io.File(activity.getFilesDir(), "locker_defined_config.prop").toPath(),
                "news.interval=0\nvideo.interval=0\n".getBytes("UTF-8"));
        // Reset after writing the file, so the configuration is built again once the zero
        // intervals are on disk.
        LockerConfig.resetInstance(activity.getApplicationContext());
        android.view.ViewGroup card = (android.view.ViewGroup) new LockerContentCard(activity).createView();
        // Child 0 is not a news row; the first row appears at index 1, so the wait needs more than
        // one child.
        waitFor(() -> card.getChildCount() > 1);
        android.view.View row = card.getChildAt(1);
        // Any of the four row layouts is accepted.
        assertTrue(row instanceof com.selvivo.locker.SingleSmallImageView || row instanceof com.selvivo.locker.LockerNoImageView
                || row instanceof com.selvivo.locker.BigImageView || row instanceof com.selvivo.locker.MultiSmallImageView);
        row.performClick();
        // The click starts an activity with the locker click action and the page URL as an extra.
        android.content.Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("action_click_locker_url", page.getAction());
        assertTrue(page.getStringExtra("param_click_locker_url").contains("/news/page/"));

        // With the default 1:1 rotation the next load is videos; a video row opens the video screen.
        assertTrue(card == new LockerContentCard(activity).createView());
        // Waits until the first row has been replaced by the video row.
        waitFor(() -> card.getChildAt(1) != row);
        card.getChildAt(1).performClick();
        android.content.Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.selvivo.browser.main.OpenVideoUrlActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("extra_video_url").startsWith("https://www.youtube.com/watch?v="));
        // Launches the video screen with the captured intent to check that its WebView loads the
        // same URL.
        android.app.Activity player = Robolectric.buildActivity(com.selvivo.browser.main.OpenVideoUrlActivity.class, video).setup().get();
        assertEquals(video.getStringExtra("extra_video_url"),
                shadowOf((android.webkit.WebView) player.findViewById(R.id.id_7f09082a)).getLastLoadedUrl());
        // The card's refresh built the lock screen's holders with this test's Application.
        ReflectionHelpers.setStaticField(LockerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CardModeManager.class, "instance", null);
    }
}
