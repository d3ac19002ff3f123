package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen's own features, used as a person would: the bottom bar's menu button, the
 * option menu's items, night mode and the exit confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserChromeTest {

    @Before
    @After
    public void resetHolders() {
        // The settings these tests change must not reach the next test class.
        Singletons.reset();
    }

    private SuperBrowserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(SuperBrowserActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionMenuTogglesModesAndOpensBookmarks() {
        SuperBrowserActivity activity = open();
        boolean noImage = BrowserSettings.getInstance().noImageMode;
        click(activity, R.id.more);
        assertTrue(activity.findViewById(R.id.menu_item_no_image).isShown());
        click(activity, R.id.menu_item_no_image);
        assertEquals(!noImage, BrowserSettings.getInstance().noImageMode);
        // The item closed the menu; the button brings it back.
        assertFalse(activity.findViewById(R.id.menu_item_no_image).isShown());
        click(activity, R.id.more);
        click(activity, R.id.menu_item_bookmarks);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookMarkAndHistoryActivity.class.getName(), next.getComponent().getClassName());
    }


    @Test
    public void nightModeItemSwitchesNightModeOnAndOff() throws InterruptedException {
        SuperBrowserActivity activity = open();
        click(activity, R.id.more);
        click(activity, R.id.menu_item_refresh);
        assertTrue(BrowserSettings.getInstance().nightMode);
        assertTrue(PrefsHelper.getBoolean(activity, "sp_key_night_mode", false));
        // The switch animation is drawn frame by frame; at its end the brightness panel is offered.
        View screen = activity.getWindow().getDecorView();
        for (int frame = 0; frame < 12; frame++) {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480,
                    android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(activity.findViewById(R.id.night_mode_icon).isShown());
        // The item drops a second tap within one second.
        Thread.sleep(1100);
        click(activity, R.id.more);
        click(activity, R.id.menu_item_refresh);
        assertFalse(BrowserSettings.getInstance().nightMode);
        assertFalse(PrefsHelper.getBoolean(activity, "sp_key_night_mode", true));
    }

    @Test
    public void backOnTheLastPageAsksBeforeExit() {
        BrowserSettings.getInstance().setConfirmOnExit(true);
        SuperBrowserActivity activity = open();
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        back(activity, controller);
        if (controller.exitPrompt.settings == null) {
            // That press brought the home page's content back; the next one is for the exit.
            back(activity, controller);
        }
        android.app.Dialog dialog = controller.exitPrompt.settings;
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        boolean clear = BrowserSettings.getInstance().clearCacheOnExit;
        dialog.findViewById(R.id.id_7f0902c3).performClick();
        assertEquals(!clear, BrowserSettings.getInstance().clearCacheOnExit);
        dialog.findViewById(R.id.id_7f090114).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressBarMenuFindsInPageAndTurnsOnDesktopMode() {
        SuperBrowserActivity activity = openLink();
        WebView page = currentPage(activity);

        click(activity, R.id.more_button);
        menuItem(activity, R.id.id_7f090658).performClick();
        TextView query = activity.findViewById(R.id.search_input);
        assertTrue(query.isShown());
        query.setText("domain");
        // The renderer counts the matches and reports the active one to the page's find listener.
        WebView.FindListener renderer = ReflectionHelpers.getField(page, "mFindListener");
        renderer.onFindResultReceived(0, 3, true);
        TextView count = activity.findViewById(R.id.match_result);
        assertEquals("1/3", count.getText().toString());
        click(activity, R.id.next);
        renderer.onFindResultReceived(1, 3, true);
        assertEquals("2/3", count.getText().toString());
        click(activity, R.id.close);
        assertFalse(query.isShown());

        click(activity, R.id.more_button);
        menuItem(activity, R.id.id_7f09024c).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserSettings.getInstance().desktopModeEnabled);
        assertEquals(UserAgentProvider.from(page).getDesktopUserAgent(), page.getSettings().getUserAgentString());
    }

    @Test
    public void fullScreenVideoCoversTheScreenUntilBack() {
        SuperBrowserActivity activity = openLink();
        WebView page = currentPage(activity);
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        page.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.isShown());
        assertEquals(activity.getWindow().getDecorView(), video.getParent().getParent());
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        back(activity, controller);
        assertTrue(hidden[0]);
        assertFalse(video.isShown());
        assertFalse(activity.isFinishing());
    }

    /** A link opened from another app, its page loaded. */
    private static SuperBrowserActivity openLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://example.com/"))
                .setClass(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = currentPage(activity);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://example.com/");
        page.getWebChromeClient().onReceivedTitle(page, "Example");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView currentPage(SuperBrowserActivity activity) {
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        return controller.tabManager.currentTab.webView;
    }

    private static void back(SuperBrowserActivity activity, MainBrowserController controller) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The release goes to the window then in front: the exit dialog when the press opened it.
        android.app.Dialog dialog = controller.exitPrompt.settings;
        if (dialog != null && dialog.isShowing()) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item of the address bar's menu, which shows in its own popup window. */
    private static View menuItem(SuperBrowserActivity activity, int id) {
        BaseMenuPopup menu = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "toolbarPresenter"),
                "suggestionPopup");
        assertTrue(menu.popupHost.isShowing());
        return menu.popupHost.getContentView().findViewById(id);
    }
}
