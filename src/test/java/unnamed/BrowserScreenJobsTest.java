package unnamed;

import android.os.Looper;
import android.widget.EditText;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen driven through its own views: the address bar and the shortcut bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenJobsTest {

    private SuperBrowserActivity activity;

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
}
