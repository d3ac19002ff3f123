package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selvivo.browser.homepage.HomeTopSiteAddActivity;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Before
    public void startServer() {
        ReplacementServer.start();
    }

    @Test
    public void protocolReplyFillsEnginesAndHotWordsOfItsPosition() {
        ProtocolState state = ProtocolState.getInstance(context);
        // The application's own start-up request may have narrowed the models.
        state.dataModels.clear();
        state.dataModels.addAll(ProtocolState.allDataModels);
        state.positions.clear();
        state.positions.add("homepage");
        ConfigStore store = new ConfigStore(context);
        String reply = store.postAndParse(context);
        assertEquals(0, SearchDataParser.parse(context, reply, store.seCaches, store.hwInfos, store.hwInfosDefault,
                store.hotwords, store.topSites, store.topRanks));
        List<SEInfo> engines = store.getSeInfos("homepage");
        assertEquals("google", engines.get(0).key);
        assertTrue(engines.get(0).channelInfoList.get(0).channelUrl.contains("{searchTerms}"));
        // Five words are the page's own; the others are the defaults, which any position falls back to.
        assertEquals(5, SearchDataParser.findHwInfos(store.hwInfos, "homepage").size());
        assertTrue(SearchDataParser.contains(store.hotwords, "homepage"));
        List<HWInfo> defaults = SearchDataParser.findHwInfos(store.hwInfosDefault, "locker");
        assertEquals(3, defaults.size());
        assertEquals(10, store.topSites.get("homepage").size());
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
        SearchPrefs.saveSelectedEngineKey(context, "bing");
        engines.engines = null;
        assertEquals("Bing", engines.getSelectedName(context));
        SearchPrefs.saveSelectedEngineKey(context, "no-such-engine");
        // An unknown key falls back to the first engine.
        assertEquals("Google", engines.getSelectedName(context));
        SearchPrefs.saveSelectedEngineKey(context, "duckduckgo");
        String template = engines.engines.get(2).channelInfoList.get(0).channelUrl;
        assertEquals("https://duckduckgo.com/?q=red+fox", UrlUtils.buildSearchUrl(context, "red fox", template));
    }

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
        manager.query = "wea";
        String url = SuggestionRequester.getRequestUrl(context);
        SuggestionHttpClient.post(url, SuggestionRequestBuilder.buildRequest(context, "wea"),
                new SuggestionRequester.ResponseHandler(manager.suggestionRequester, manager.suggestionCallback, "wea"));
        SuggestionHttpClient.post(url, SuggestionRequestBuilder.buildRequest(context, "w"),
                new SuggestionRequester.ResponseHandler(manager.suggestionRequester, manager.suggestionCallback, "w"));
        manager.trendsRequester.request(context, "wea", "google", manager.trendsCallback);
        for (int i = 0; i < 300 && (shown.isEmpty() || trends.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("weather today", "weather tomorrow", "weather radar"), shown);
        assertEquals(6, trends.size());
    }
}
