package unnamed;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab model behind the browser screen: opening pages in new and current tabs, switching,
 * closing the current tab (its neighbour takes over) and incognito tabs kept apart.
 */
@RunWith(RobolectricTestRunner.class)
public class TabModelTest {

    @Test
    public void openSwitchAndCloseTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainBrowserController controller = new MainBrowserController(activity, false, false);
        TabManager tabs = controller.tabManager;

        BrowserTab first = tabs.openUrlInTab(null, "http://127.0.0.1:18080/a", true, false, false, false);
        BrowserTab second = tabs.openUrlInTab(null, "http://127.0.0.1:18080/b", true, false, false, false);
        assertEquals(2, tabs.tabCount());
        assertSame(second, tabs.currentTab);
        assertEquals("http://127.0.0.1:18080/b", shadowOf(second.webView).getLastLoadedUrl());

        // Loading in the current tab reuses it.
        tabs.openUrlInTab(null, "http://127.0.0.1:18080/c", true, false, false, true);
        assertEquals(2, tabs.tabCount());
        assertEquals("http://127.0.0.1:18080/c", shadowOf(second.webView).getLastLoadedUrl());

        tabs.selectTab(0, false);
        assertSame(first, tabs.currentTab);

        BrowserTab secret = tabs.openUrlInTab(null, "http://127.0.0.1:18080/s", true, false, true, false);
        assertEquals(1, tabs.tabCount(true));
        assertEquals(2, tabs.tabCount(false));
        assertSame(secret, tabs.currentTab);

        // Closing the only incognito tab hands over to the last normal tab.
        tabs.closeTabAt(0, true);
        assertSame(second, tabs.currentTab);
        tabs.closeTabAt(1, false);
        assertSame(first, tabs.currentTab);
        assertEquals(1, tabs.tabCount());
    }
}
