package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad-block store: marks made on pages (the worker's messages 10-13, read back by the
 * marked-ad screen's query) and the hosts list fetched from the replacement server taking the
 * place of the shipped one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Message message(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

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
        Cursor c = MarkedAdQuery.queryMarkedAds(null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("news.example", c.getString(c.getColumnIndex("page_url_host")));
        assertEquals(3, c.getInt(c.getColumnIndex("block_ad_count")));
        c.close();

        final String[] rules = new String[1];
        HandlerHolder.HostLookupResult callback = new HandlerHolder.HostLookupResult() {
            @Override
            public void onResult(String jsonString) {
                rules[0] = jsonString;
            }
        };
        MarkedAdQuery.dispatch(message(11, new Object[]{"news.example", callback}));
        assertEquals("[{\"rule\":\"div.banner\"},{\"rule\":\"#top-ad\"}]", rules[0]);
        MarkedAdQuery.dispatch(message(11, new Object[]{"shop.example", callback}));
        assertNull(rules[0]);

        // The marked-ad screen deletes by the host's hashCode.
        MarkedAdQuery.dispatch(message(12, Long.valueOf("news.example".hashCode())));
        c = MarkedAdQuery.queryMarkedAds(null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void fetchedListReplacesTheShippedOne() throws Exception {
        int port = ReplacementServer.start();
        assertTrue(new HostFileDownloader(context).download("http://127.0.0.1:" + port + "/adblock/hosts.txt"));
        assertFalse(new HostFileDownloader(context).download("http://127.0.0.1:" + port + "/adblock/missing"));
        Set<String> hosts = new HashSet<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(AssetReader.openLatest(context, "hosts.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            hosts.add(line);
        }
        reader.close();
        assertTrue(hosts.contains("served-ads.example"));
        assertTrue(hosts.contains("ads.example"));
    }
}
