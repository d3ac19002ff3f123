/*
 * Robolectric tests of the browser's ad-block pieces: a message-driven store of user-marked ad
 * rules keyed by site host, a downloader whose saved hosts list is what later list reads return,
 * and the tab's web view client that answers requests to listed hosts and adds what it blocked to
 * a saved total. Each test starts from a reset of the shared singletons, and the tests that touch
 * settings or tabs first init the application holder with the Robolectric application. Steps that
 * depend on background work either call the worker sync helper and idle the main looper, or poll a
 * flag with short sleeps and a bounded count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.adblock.AdBlockJavascriptInterface;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.adblock.MarkedAdManageActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad-block store: marks made on pages (the worker's messages 10-13, read back by the
 * marked-ad screen's query) and the hosts list fetched from the replacement server taking the
 * place of the shipped one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockStoreTest {
    /**
     * Robolectric's application, used as the context for downloads, asset reads and settings
     * writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the shared instances so hosts, settings and marks from one test cannot change the
        // counts asserted in the next, whatever order the tests run in.
        Singletons.reset();
    }

    /**
     * Takes a Message from the platform pool and sets the what code and payload that the store's
     * dispatch switches on.
     */
    private static Message message(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    /**
     * Packs page url, rule and count into a report; plain marks pass count 0, and the rule may be
     * empty or null.
     */
    private static HostReport report(String url, String rule, int count) {
        HostReport report = new HostReport();
        report.url = url;
        report.ruleId = rule;
        report.count = count;
        return report;
    }

    @Test
    public void marksAreKeptPerSiteCountedAndRemoved() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        MarkedAdQuery.dispatch(message(10, report("http://www.news.example/a", "div.banner", 0)));
        MarkedAdQuery.dispatch(message(10, report("http://m.news.example/b", "#top-ad", 0)));
        MarkedAdQuery.dispatch(message(10, report("http://shop.example/", "", 0)));
        MarkedAdQuery.dispatch(message(13, report("http://news.example/c", null, 3)));
        // A null argument asks for all rows.
        Cursor c = MarkedAdQuery.queryMarkedAds(null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("news.example", c.getString(c.getColumnIndex("page_url_host")));
        assertEquals(3, c.getInt(c.getColumnIndex("block_ad_count")));
        c.close();

        // One-element array lets the anonymous callback hand its JSON back; the assertion reads it
        // straight after dispatch with no wait or looper idle.
        final String[] rules = new String[1];
        HandlerHolder.HostLookupResult callback = new HandlerHolder.HostLookupResult() {
            @Override
            public void onResult(String jsonString) {
                rules[0] = jsonString;
            }
        };
        MarkedAdQuery.dispatch(message(11, new Object[]{"news.example", callback}));
        // The rules come back in marking order as a JSON array of objects with a rule key; a host
        // whose only mark had an empty rule gives null, not an empty array.
        assertEquals("[{\"rule\":\"div.banner\"},{\"rule\":\"#top-ad\"}]", rules[0]);
        MarkedAdQuery.dispatch(message(11, new Object[]{"shop.example", callback}));
        assertNull(rules[0]);

        // The marked-ad screen deletes by the host's hashCode.
        MarkedAdQuery.dispatch(message(12, Long.valueOf("news.example".hashCode())));
        // After the delete no row is left.
        c = MarkedAdQuery.queryMarkedAds(null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void fetchedListReplacesTheShippedOne() throws Exception {
        // start returns the local port the server listens on, used to build both URLs.
        int port = ReplacementServer.start();
        // A served path gives true and a missing one false; the later read still finds the served
        // host, so the failed download did not replace the saved list.
        assertTrue(new HostFileDownloader(context).download("http://127.0.0.1:" + port + "/adblock/hosts.txt"));
        assertFalse(new HostFileDownloader(context).download("http://127.0.0.1:" + port + "/adblock/missing"));
        Set<String> hosts = new HashSet<>();
        // The latest list is read as UTF-8 text, one host per line, into a set.
        BufferedReader reader = new BufferedReader(new InputStreamReader(AssetReader.openLatest(context, "hosts.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            hosts.add(line);
        }
        reader.close();
        // The served host being present shows openLatest returns the downloaded file.
        assertTrue(hosts.contains("served-ads.example"));
        assertTrue(hosts.contains("ads.example"));
    }

    /**
     * A page of a site without marks: at its end the requests blocked on it go to the total, and
     * the user is told when the toast switch is on.
     */
    @Test
    public void pageEndAddsItsBlockedRequestsToTheTotal() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // Both the settings switch and the hosts holder's own flag are set, and ads.example goes
        // straight into the static set, so no list load is needed; the saved total starts at 5.
        BrowserSettings.getInstance().adBlockEnabled = true;
        BrowserSettings.getInstance().toastWhenBlocked = true;
        BrowserSettings.getInstance().setAdBlockedCount(context, 5L);
        AdBlockHosts.getInstance().adBlockEnabled = true;
        AdBlockHosts.hosts.add("ads.example");
        BrowserTab tab = new BrowserTab(Robolectric.buildActivity(Activity.class).setup().get(), false, false, false);
        tab.active = true;
        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        client.onPageStarted(tab.webView, "http://news.example/story", null);
        // A non-null response means the client answered the request itself instead of letting it
        // load.
        assertNotNull(client.shouldInterceptRequest(tab.webView, "http://ads.example/a.js"));
        client.onPageFinished(tab.webView, "http://news.example/story");
        // The worker sync and the looper idle let the page-end work finish and post its total
        // update and toast before they are checked: 5 saved plus 1 blocked gives 6.
        MarkedAdManageActivityTest.syncWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6L, BrowserSettings.getInstance().adBlockedCount);
        // The toast text is the resource string formatted with the one blocked request.
        assertEquals(String.format(context.getString(R.string.toast_ad_blocked), 1), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The settings screen's switch turns blocking on; a page's requests to listed hosts (the host
     * itself, "www." dropped, any case) are then answered empty, other hosts and subdomains load;
     * the page's report through its ad-block script object adds them to the total the screen shows.
     */
    @Test
    public void listedHostsAreBlockedAndCountedOnTheSettingsScreen() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // Blocking starts off and the total at 0, so the click below is what turns it on and every
        // counted request comes from this test.
        BrowserSettings.getInstance().adBlockEnabled = false;
        BrowserSettings.getInstance().setAdBlockedCount(context, 0L);
        ReplacementServer.start();
        AdBlockSettingActivity screen = Robolectric.buildActivity(AdBlockSettingActivity.class).setup().get();
        // Idling lets the screen finish its posted startup work before the click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(2131296358).performClick();
        assertTrue(BrowserSettings.getInstance().adBlockEnabled);
        assertTrue(PrefsHelper.getBoolean(BrowserSettings.getInstance().appContext, "sp_is_ad_block_enable", false));
        // Turning blocking on fetches the newer list first, which empties the loaded set when done.
        AdBlockHostFileManager files = AdBlockHostFileManager.getInstance(context);
        // Polls up to 100 times at 50 ms, about 5 s, until the fetch writes a non-zero new version
        // code.
        for (int i = 0; i < 100 && PrefsHelper.getInt(files.appContext, "sp_adblock_host_file_version_code_new", 0) == 0; i++) {
            Thread.sleep(50);
        }
        // Clearing and reloading only after the fetch has finished keeps that completion from
        // emptying the set while the requests below are checked.
        AdBlockHosts.clearHosts();
        AdBlockHosts.getInstance().loadHosts();
        // The load runs in the background; its loading flag is polled the same way.
        for (int i = 0; i < 100 && AdBlockHosts.getInstance().loading; i++) {
            Thread.sleep(50);
        }

        BrowserTab tab = new BrowserTab(screen, false, false, false);
        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(tab.webView, "http://www.ads.example/banner.js"));
        assertNotNull(client.shouldInterceptRequest(tab.webView, "https://TRACKER.example/t.gif"));
        assertNull(client.shouldInterceptRequest(tab.webView, "http://cdn.ads.example/banner.js"));
        assertNull(client.shouldInterceptRequest(tab.webView, "http://news.example/story"));
        // The two blocked requests wait on the tab until the page reports back.
        assertEquals(2, tab.pendingBlockedAds);
        AdBlockJavascriptInterface page = (AdBlockJavascriptInterface) shadowOf(tab.webView).getJavascriptInterface("ApusAdBlock");
        // The page's report through its script object, with count 0, moves the tab's pending 2
        // into the total once the looper runs.
        page.onBlockAdComplete("http://news.example/story", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2L, BrowserSettings.getInstance().adBlockedCount);

        // A new screen reads the saved total and shows 2; clicking the switch again turns blocking
        // off, and after that even a listed host loads.
        AdBlockSettingActivity again = Robolectric.buildActivity(AdBlockSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) again.findViewById(2131296466)).getText().toString());
        again.findViewById(2131296358).performClick();
        assertFalse(BrowserSettings.getInstance().adBlockEnabled);
        assertNull(client.shouldInterceptRequest(tab.webView, "http://ads.example/banner.js"));
    }
}
