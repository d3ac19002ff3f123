package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen opened by a VIEW intent: the page is loaded in the current tab, and a second
 * VIEW intent arriving while the screen is open loads its page too.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenIntentTest {

    @After
    public void closeWindows() {
        Singletons.closeWindows();
    }

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void viewIntentsOpenTheirPages() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/first"))
                .setClass(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        ActivityController<SuperBrowserActivity> screen = Robolectric.buildActivity(SuperBrowserActivity.class, view).setup();
        SuperBrowserActivity activity = screen.get();
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        TabManager tabs = controller.tabManager;
        BrowserTab tab = tabs.currentTab;
        assertNotNull(tab);
        assertEquals("http://127.0.0.1:18080/first", shadowOf(tab.webView).getLastLoadedUrl());

        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/second")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/second", shadowOf(tabs.currentTab.webView).getLastLoadedUrl());
    }

    /** While the screen is open: an incognito link, the web-search actions and assist. */
    @Test
    public void incognitoAndSearchIntentsWhileOpen() throws Exception {
        SearchManager engines = SearchManager.getInstance(RuntimeEnvironment.getApplication());
        engines.handler.sendMessage(engines.handler.obtainMessage(1, "homepage"));
        for (int i = 0; i < 300 && engines.cache.seCaches.isEmpty(); i++) {
            Thread.sleep(10);
        }
        ActivityController<SuperBrowserActivity> screen = Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        MainBrowserController controller = ReflectionHelpers.getField(screen.get(), "controller");
        TabManager tabs = controller.tabManager;
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/private"))
                .putExtra("load_in_incognito", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.currentTab.incognito);
        assertEquals("http://127.0.0.1:18080/private", shadowOf(tabs.currentTab.webView).getLastLoadedUrl());
        for (String action : new String[]{Intent.ACTION_WEB_SEARCH, "com.selvivo.browser.action.WEB_SEARCH"}) {
            screen.newIntent(new Intent(action).putExtra("query", "red tea"));
            shadowOf(Looper.getMainLooper()).idle();
            String search = shadowOf(tabs.currentTab.webView).getLastLoadedUrl();
            assertTrue(action + " " + search, search.contains("red+tea"));
        }
        screen.newIntent(new Intent(Intent.ACTION_ASSIST));
        shadowOf(Looper.getMainLooper()).idle();
        // Assist without words opens the address bar for input.
        android.view.View address = screen.get().findViewById(com.selvivo.browser.R.id.url_edit);
        assertTrue(address.isShown() && address.isFocused());
        assertTrue(screen.get().findViewById(com.selvivo.browser.R.id.cancel_button).isShown());
    }

    /** With "restore last page" on, the tabs saved when the screen stopped come back on the next start. */
    @Test
    public void nextStartRestoresTheSavedSession() throws Exception {
        // As the settings switch does.
        BrowserSettings.getInstance().restoreLastWebpage = true;
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "sp_key_restore_last_webpage_on_startup", true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/kept"))
                .setClass(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        ActivityController<SuperBrowserActivity> first = Robolectric.buildActivity(SuperBrowserActivity.class, view).setup();
        first.pause().stop();
        // The tabs are written on a background thread; the screen's end drops a write not yet begun.
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "browser_state.parcel");
        for (int i = 0; i < 300 && !saved.exists(); i++) {
            Thread.sleep(10);
        }
        first.destroy();
        SuperBrowserActivity next = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        MainBrowserController controller = ReflectionHelpers.getField(next, "controller");
        assertEquals("http://127.0.0.1:18080/kept", controller.tabManager.currentTab.getUrl());
    }
}
