package unnamed;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen driven through its own views: the address bar, the shortcut bar and the tab
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenJobsTest {

    private SuperBrowserActivity activity;

    @Before
    public void setUp() {
        Singletons.reset();
    }

    private TabManager tabs() {
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        return controller.tabManager;
    }

    private ShadowWebView page() {
        return shadowOf(tabs().currentTab.webView);
    }

    private void click(int id) throws InterruptedException {
        // The bars drop taps that follow the previous one within 300 ms of wall-clock time.
        Thread.sleep(350);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String typeAndGo(String text) throws InterruptedException {
        EditText edit = activity.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText(text);
        click(R.id.cancel_button);
        return page().getLastLoadedUrl();
    }

    @Test
    public void typedAddressOpensAndWordsAreSearched() throws Exception {
        SearchManager engines = SearchManager.getInstance(RuntimeEnvironment.getApplication());
        engines.handler.sendMessage(engines.handler.obtainMessage(1, "homepage"));
        for (int i = 0; i < 300 && engines.cache.seCaches.isEmpty(); i++) {
            Thread.sleep(10);
        }
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        assertEquals("http://example.com", typeAndGo("example.com"));
        String search = typeAndGo("red tea");
        assertTrue(search, search.startsWith("https://www.google.com/") && search.contains("red+tea"));
    }

    @Test
    public void shortcutBarNavigatesTheCurrentTab() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        typeAndGo("example.com");
        page().performSuccessfulPageLoadClientCallbacks();
        click(R.id.refresh);
        assertEquals(1, page().getReloadInvocations());
        // Without history, back shows the bundled page instead.
        click(R.id.back);
        assertEquals("file:///android_asset/back_blank.html", page().getLastLoadedUrl());
        click(R.id.forward);
        click(R.id.stop);
        click(R.id.home);
        assertEquals("file:///android_asset/blank.html", page().getLastLoadedUrl());
    }

    /** The tab button of the shortcut bar (the home page's news strip has a view of the same id). */
    private void openTabScreen() throws InterruptedException {
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        Thread.sleep(350);
        bar.findViewById(R.id.tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabScreenOpensSwitchesAndClosesTabs() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.bottom_navigation_bar).findViewById(R.id.tab_count);
        BrowserTab first = tabs().currentTab;
        openTabScreen();
        click(R.id.tab_add);
        assertEquals(2, tabs().tabCount());
        assertNotSame(first, tabs().currentTab);
        // The first card is the first tab: tapping it switches back, its close button closes it.
        openTabScreen();
        click(R.id.tab_card);
        assertSame(first, tabs().currentTab);
        openTabScreen();
        click(R.id.tab_card_close);
        assertEquals(1, tabs().tabCount());
        assertNotSame(first, tabs().currentTab);
        assertEquals("1", count.getText().toString());
        openTabScreen();
        click(R.id.tab_nav_incognit);
        click(R.id.tab_add);
        assertTrue(tabs().currentTab.incognito);
        assertEquals(1, tabs().tabCount(true));
        // Close all, after the confirmation: one new blank tab is left.
        openTabScreen();
        click(R.id.tab_delete);
        ShadowDialog.getLatestDialog().findViewById(2131296532).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs().tabCount());
        assertTrue(tabs().currentTab.isBlankPage());
    }

    @Test
    public void incognitoTabsFromTheMenuAndTheFastBar() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        click(R.id.more);
        click(R.id.menu_item_incognito);
        assertTrue(tabs().currentTab.incognito);
        assertEquals(1, tabs().tabCount(true));
        click(R.id.more);
        click(R.id.menu_item_incognito);
        assertFalse(tabs().currentTab.incognito);
        // Typed text in a normal tab offers the fast bar, which opens it in an incognito tab.
        EditText edit = activity.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText("http://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.fast_incognito_bar);
        assertTrue(tabs().currentTab.incognito);
        assertEquals(2, tabs().tabCount(true));
        assertEquals("http://example.com/", page().getLastLoadedUrl());
    }
}
