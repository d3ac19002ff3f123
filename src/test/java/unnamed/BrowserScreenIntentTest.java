package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen opened by a VIEW intent: the page is loaded in the current tab, and a second
 * VIEW intent arriving while the screen is open loads its page too.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenIntentTest {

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
}
