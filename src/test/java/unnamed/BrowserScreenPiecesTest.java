package unnamed;

import android.app.Application;
import android.content.Intent;

import com.selvivo.browser.widgets.BrowserProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenPiecesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHolder.init(app);
        Singletons.reset();
    }

    private String records() {
        return app.getSharedPreferences("search_records", 0).getString("search_records", "");
    }

    @Test
    public void searchRecordsKeepLatestDistinctQueriesButNoAddresses() {
        DeviceUtils.addSearchRecord("tea", false);
        DeviceUtils.addSearchRecord("  coffee ", false);
        DeviceUtils.addSearchRecord("tea", false);
        DeviceUtils.addSearchRecord("http://example.com", true);
        DeviceUtils.addSearchRecord("   ", false);
        assertEquals("tea\ncoffee", records());
        for (int i = 0; i < 30; i++) {
            UrlValidator.addSearchRecord("q" + i, false);
        }
        String[] kept = records().split("\n");
        assertEquals(DeviceUtils.MAX_SEARCH_RECORDS, kept.length);
        assertEquals("q29", kept[0]);
    }

    @Test
    public void blockedAdCountsAreSummedPerHostAndCleared() {
        MarkedAdItem a = new MarkedAdItem();
        a.host = "a.com";
        a.blockedCount = 2;
        TabStatProvider.insert(null, a);
        a.blockedCount = 3;
        TabStatProvider.insert(null, a);
        MarkedAdItem empty = new MarkedAdItem();
        empty.host = "b.com";
        TabStatProvider.insert(null, empty);
        List<MarkedAdItem> stats = TabStatProvider.queryStats(null);
        assertEquals(1, stats.size());
        assertEquals("a.com", stats.get(0).title);
        assertEquals(5L, stats.get(0).count);
        TabStatProvider.clearStats(null);
        assertTrue(TabStatProvider.queryStats(null).isEmpty());
    }

    @Test
    public void notificationTapsReachTheListenerOnce() {
        final List<String> calls = new ArrayList<>();
        NotificationListener l = new NotificationListener() {
            public void onNotificationSettings() { calls.add("settings"); }
            public void onNotificationTap() { calls.add("tap"); }
            public void onNotificationHotword(String w) { calls.add("opened:" + w); }
            public void onHotwordNotification(String w) { calls.add("search:" + w); }
        };
        Intent hot = new Intent().putExtra(NotificationHelper.EXTRA_TYPE, NotificationHelper.TYPE_HOTWORD_SEARCH)
                .putExtra(NotificationHelper.EXTRA_WORDS, "news");
        assertTrue(NotificationHelper.dispatch(hot, l));
        assertFalse(NotificationHelper.dispatch(hot, l));
        NotificationHelper.dispatch(new Intent().putExtra(NotificationHelper.EXTRA_TYPE, NotificationHelper.TYPE_HOTWORD_SEARCH), l);
        NotificationHelper.dispatch(new Intent().putExtra(NotificationHelper.EXTRA_TYPE, NotificationHelper.TYPE_SETTINGS), l);
        assertFalse(NotificationHelper.dispatch(new Intent(), l));
        assertEquals("[search:news, search:, settings]", calls.toString());
    }

    @Test
    public void progressBarNeverGoesBackAndHidesWhenDone() {
        BrowserProgressBar bar = new BrowserProgressBar(app);
        bar.setProgressBarVisible(true);
        bar.startProgress(true);
        assertEquals(10, bar.progressView.getProgress());
        bar.updateProgress(60);
        bar.updateProgress(40);
        assertEquals(60, bar.progressView.getProgress());
        bar.setProgress(100);
        assertEquals(android.view.View.GONE, bar.getVisibility());
    }

    @Test
    public void searchBarColorComesFromPushedValueUnlessNight() {
        ConfigManager config = ConfigManager.getInstance();
        assertEquals(ConfigManager.DEFAULT_SEARCH_BAR_COLOR, config.getSearchBarColor(false));
        config.values.put("search_bar_color", "#ff0000");
        assertEquals(0xFFFF0000, config.getSearchBarColor(false));
        assertEquals(ConfigManager.NIGHT_SEARCH_BAR_COLOR, config.getSearchBarColor(true));
        config.values.put("search_bar_color", "bad");
        assertEquals(ConfigManager.DEFAULT_SEARCH_BAR_COLOR, config.getSearchBarColor(false));
        config.values.clear();
    }
}
