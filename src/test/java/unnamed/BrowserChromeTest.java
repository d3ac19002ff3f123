/*
 * Drives the main browser activity under Robolectric as a user would, through clicks, key events
 * and the WebView callbacks a renderer would make. It then checks the screens, settings, prefs,
 * intents and broadcasts that result. Private parts, such as the controller, the toolbar presenter
 * and the browser UI's views, are reached through ReflectionHelpers. Helpers at the end build the
 * common pieces: open and openLink start the activity, commit plays a page load into a WebView's
 * shadow, back sends a full back key press, and awaitHomeSites waits for the home page's sites.
 * resetHolders runs before and after every test, and PlainAds.fill stays off unless a test turns
 * it on.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.ad.WebTopAdView;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.feedback.FeedbackActivity;
import com.selvivo.browser.settings.SettingsActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen's own features, used as a person would: the bottom bar's menu button, the
 * option menu's items, night mode and the exit confirmation; with a plain ad fill, the ads of the
 * input page, the web-top tip and the tab list.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserChromeTest {

    @Before
    @After
    public void resetHolders() {
        // The settings these tests change must not reach the next test class.
        Singletons.reset();
        // Off by default. The ad tests set it to true.
        PlainAds.fill = false;
    }

    @After
    public void closeWindows() {
        Singletons.closeWindows();
    }

    /**
     * Builds the activity from an explicit intent with no link to load, then runs whatever its
     * start queued on the main looper.
     */
    private SuperBrowserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Clicks the view, then runs the main-thread work the click posted.
     */
    private void click(SuperBrowserActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionMenuTogglesModesAndOpensBookmarks() {
        SuperBrowserActivity activity = open();
        // Read before the toggle, so the test holds whichever state it starts in.
        boolean noImage = BrowserSettings.getInstance().noImageMode;
        click(activity, R.id.more);
        assertTrue(activity.findViewById(R.id.menu_item_no_image).isShown());
        // While the sheet is up the bottom bar holds the menu's row (exit, settings).
        assertTrue(activity.findViewById(R.id.settings).isShown());
        // The no-image item is clicked while the sheet is up, and the setting flips.
        click(activity, R.id.menu_item_no_image);
        assertEquals(!noImage, BrowserSettings.getInstance().noImageMode);
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        // Images load automatically only when no-image mode is off. If the mode was false, it is
        // now true and loading is false, which matches the old value.
        assertEquals(noImage, controller.tabManager.currentTab.webView.getSettings().getLoadsImagesAutomatically());
        // The item closed the menu and the bar's own row is back; the button brings the menu back.
        assertFalse(activity.findViewById(R.id.menu_item_no_image).isShown());
        assertTrue(activity.findViewById(R.id.more).isShown());
        click(activity, R.id.more);
        click(activity, R.id.menu_item_bookmarks);
        // The bookmarks screen is started for a result.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookMarkAndHistoryActivity.class.getName(), next.getComponent().getClassName());
    }


    @Test
    public void nightModeItemSwitchesNightModeOnAndOff() throws InterruptedException {
        SuperBrowserActivity activity = open();
        click(activity, R.id.more);
        // The item with id menu_item_refresh turns night mode on, both in memory and in the prefs.
        click(activity, R.id.menu_item_refresh);
        assertTrue(BrowserSettings.getInstance().nightMode);
        assertTrue(PrefsHelper.getBoolean(activity, "sp_key_night_mode", false));
        // The switch animation is drawn frame by frame; at its end the brightness panel is offered.
        View screen = activity.getWindow().getDecorView();
        // Twelve frames, each drawn into a fresh 320 by 480 bitmap and followed by 100 ms of
        // looper time, cover 1.2 s of the animation.
        for (int frame = 0; frame < 12; frame++) {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480,
                    android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(activity.findViewById(R.id.night_mode_icon).isShown());
        // The item drops a second tap within one second.
        Thread.sleep(1100);
        click(activity, R.id.more);
        // The second tap comes after more than one second, so it is not dropped and turns night
        // mode off again.
        click(activity, R.id.menu_item_refresh);
        assertFalse(BrowserSettings.getInstance().nightMode);
        assertFalse(PrefsHelper.getBoolean(activity, "sp_key_night_mode", true));
    }

    @Test
    public void backOnTheLastPageAsksBeforeExit() throws InterruptedException {
        // With confirm-on-exit on, back on the home page opens the exit dialog instead of
        // finishing the activity.
        BrowserSettings.getInstance().setConfirmOnExit(true);
        HomeSearchTest.loadHomeSites();
        SuperBrowserActivity activity = open();
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        awaitHomeSites(controller);
        back(activity, controller);
        android.app.Dialog dialog = controller.exitPrompt.settings;
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Read before the click, so the test works with either starting value.
        boolean clear = BrowserSettings.getInstance().clearCacheOnExit;
        // The view id_7f0902c3 flips clear-on-exit. id_7f090114 then closes the dialog and
        // finishes the activity.
        dialog.findViewById(R.id.id_7f0902c3).performClick();
        assertEquals(!clear, BrowserSettings.getInstance().clearCacheOnExit);
        dialog.findViewById(R.id.id_7f090114).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheTabScreenThenAsksForASecondPressToExit() throws InterruptedException {
        HomeSearchTest.loadHomeSites();
        SuperBrowserActivity activity = open();
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        awaitHomeSites(controller);
        // The tab button inside the bottom bar opens the tab screen.
        activity.findViewById(R.id.bottom_navigation_bar).findViewById(R.id.tab).performClick();
        View tabs = ReflectionHelpers.getField(controller.browserUi, "tabManageScreen");
        back(activity, controller);
        assertFalse(tabs.isShown());
        // The first back only closed the tab screen, so no toast has shown yet.
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        back(activity, controller);
        // The second back, on the home page, shows the toast string_7f0701dc and leaves the
        // activity running.
        assertEquals(activity.getString(R.string.string_7f0701dc), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAndHomeButtonsOnAPageBringTheHomePageBack() throws InterruptedException {
        HomeSearchTest.loadHomeSites();
        SuperBrowserActivity activity = openLink();
        View home = activity.findViewById(R.id.home_page_scrollView);
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        assertFalse(home.isShown());
        // With an earlier page in the history, back returns to it.
        WebView page = currentPage(activity);
        // Two new entries, /a and then /, give the page a history to go back in.
        commit(page, "http://example.com/a", true);
        commit(page, "http://example.com/", true);
        bar.findViewById(R.id.back).performClick();
        // The shadow counts goBack calls. One call means back used the page's own history.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // The renderer returns to /a without adding an entry.
        commit(page, "http://example.com/a", false);
        // Back without history parks the tab on the bundled back page; once the renderer commits
        // it, the tab turns blank and the home page shows.
        Thread.sleep(350);
        bar.findViewById(R.id.back).performClick();
        assertEquals("file:///android_asset/back_blank.html", shadowOf(page).getLastLoadedUrl());
        commit(page, "file:///android_asset/back_blank.html", true);
        assertTrue(home.isShown());
        // The tab's blank page follows it in the history, so back on that home page goes on to the
        // exit steps instead of to the page again.
        assertEquals("file:///android_asset/blank.html", shadowOf(page).getLastLoadedUrl());
        commit(page, "file:///android_asset/blank.html", true);
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        awaitHomeSites(controller);
        // With the sites loaded, back on this home page goes to the exit toast rather than to a
        // page.
        back(activity, controller);
        assertEquals(activity.getString(R.string.string_7f0701dc), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A new page load hides the home page again.
        commit(page, "http://example.com/", true);
        assertFalse(home.isShown());
        // The home button loads the blank page, whose start shows the home page (the bar drops
        // taps within 300 ms of the last one).
        Thread.sleep(350);
        bar.findViewById(R.id.home).performClick();
        assertEquals("file:///android_asset/blank.html", shadowOf(page).getLastLoadedUrl());
        commit(page, "file:///android_asset/blank.html", true);
        assertTrue(home.isShown());
    }

    @Test
    public void bottomBarHidesOnlyWhileAnAddressIsTyped() {
        SuperBrowserActivity activity = open();
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        assertTrue(bar.isShown());
        android.widget.EditText address = activity.findViewById(R.id.url_edit);
        address.requestFocus();
        address.setText("http://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        // While an address is being typed, the bar stays hidden.
        assertFalse(bar.isShown());
        // cancel_button leaves the input page. The page's load is then played to the WebView.
        click(activity, R.id.cancel_button);
        commit(currentPage(activity), "http://example.com/", true);
        assertTrue(bar.isShown());
        // Its home button brings the home page back, the bar with its own row.
        bar.findViewById(R.id.home).performClick();
        commit(currentPage(activity), "file:///android_asset/blank.html", true);
        assertTrue(activity.findViewById(R.id.home_page_scrollView).isShown());
        assertTrue(activity.findViewById(R.id.more).isShown());
    }

    @Test
    public void cancelOnTheEmptyInputPageBringsTheHomePageBack() {
        SuperBrowserActivity activity = open();
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        // An empty address with false opens the input page over the home page. The 500 ms of
        // looper time lets its opening finish.
        controller.browserUi.loadPage("", false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(activity.findViewById(R.id.home_page_scrollView).isShown());
        click(activity, R.id.cancel_button);
        assertTrue(activity.findViewById(R.id.home_page_scrollView).isShown());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar).isShown());
    }

    @Test
    public void theHomeSearchBoxShowsItsHintAgainAfterTheInputPage() {
        SuperBrowserActivity activity = open();
        com.selvivo.browser.homepage.HomeScrollView home = activity.findViewById(R.id.home_page_scrollView);
        android.widget.ViewSwitcher words = home.searchBar.findViewById(R.id.hot_words_switcher);
        // Tapping the home page's search box opens the input page, which hides the home page.
        home.searchBar.findViewById(R.id.search_box).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(home.isShown());
        click(activity, R.id.cancel_button);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The switcher's current view is the hot-words row. After the input page closes, it shows
        // search_hint again.
        com.selvivo.browser.homepage.HomeSearchHotWordsLayout row =
                (com.selvivo.browser.homepage.HomeSearchHotWordsLayout) words.getCurrentView();
        assertTrue(row.isShown());
        assertEquals(activity.getString(R.string.search_hint), row.getTextFormSwitcher());
    }

    @Test
    public void settingsFromTheMenuThenBackLeavesTheHomePageAndItsBar() {
        // Kept as a controller so the test can take the activity through pause, stop, restart,
        // start and resume, as coming back from settings would.
        org.robolectric.android.controller.ActivityController<SuperBrowserActivity> screen =
                Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        SuperBrowserActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.more);
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        // While the menu is up, the bar holds settings, and its click starts SettingsActivity.
        bar.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.home_page_scrollView).isShown());
        assertTrue(activity.findViewById(R.id.more).isShown());
        // The bar rests at its normal place, not moved off the screen.
        assertEquals(0f, bar.getTranslationY(), 0f);
    }

    /** The renderer starts URL in the page, enters it in the history (unless it moved back to it) and finishes it. */
    private static void commit(WebView page, String url, boolean newEntry) {
        // newEntry false stands for moving back to an entry that is already in the history.
        if (newEntry) {
            shadowOf(page).pushEntryToHistory(url);
        }
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        // The false argument is doUpdateVisitedHistory's isReload.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, url, false);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // Runs what the callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressBarMenuFindsInPageAndTurnsOnDesktopMode() {
        SuperBrowserActivity activity = openLink();
        WebView page = currentPage(activity);

        // more_button opens the address bar's own menu, a popup that menuItem reads.
        click(activity, R.id.more_button);
        // The item id_7f090658 opens the find bar.
        menuItem(activity, R.id.id_7f090658).performClick();
        TextView query = activity.findViewById(R.id.search_input);
        assertTrue(query.isShown());
        query.setText("domain");
        // The renderer counts the matches and reports the active one to the page's find listener.
        WebView.FindListener renderer = ReflectionHelpers.getField(page, "mFindListener");
        // onFindResultReceived(activeMatchOrdinal 0, numberOfMatches 3, isDoneCounting true). The
        // zero-based ordinal 0 shows as "1/3".
        renderer.onFindResultReceived(0, 3, true);
        TextView count = activity.findViewById(R.id.match_result);
        assertEquals("1/3", count.getText().toString());
        click(activity, R.id.next);
        // After next, ordinal 1 shows as "2/3".
        renderer.onFindResultReceived(1, 3, true);
        assertEquals("2/3", count.getText().toString());
        click(activity, R.id.close);
        assertFalse(query.isShown());

        click(activity, R.id.more_button);
        // The item id_7f09024c turns desktop mode on.
        menuItem(activity, R.id.id_7f09024c).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserSettings.getInstance().desktopModeEnabled);
        // The page takes the desktop user agent that UserAgentProvider gives for it.
        assertEquals(UserAgentProvider.from(page).getDesktopUserAgent(), page.getSettings().getUserAgentString());
    }

    @Test
    public void fullScreenVideoCoversTheScreenUntilBack() throws InterruptedException {
        SuperBrowserActivity activity = openLink();
        WebView page = currentPage(activity);
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The callback records whether the browser told the page that the custom view was hidden.
        page.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.isShown());
        // The video sits in a container whose parent is the window's decor view, so it covers the
        // whole window.
        assertEquals(activity.getWindow().getDecorView(), video.getParent().getParent());
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        // Back closes the video first: the callback ran, the view has left the screen and the
        // activity keeps running.
        back(activity, controller);
        assertTrue(hidden[0]);
        assertFalse(video.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionMenuItemsOpenTheirScreensAndTheBarLeaves() {
        SuperBrowserActivity activity = open();
        click(activity, R.id.more);
        click(activity, R.id.menu_item_download);
        // nextScreen looks at the activity first and then at the application, so a screen started
        // either way is found.
        assertEquals(DownloadListActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        click(activity, R.id.more);
        click(activity, R.id.menu_item_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        click(activity, R.id.more);
        click(activity, R.id.menu_item_ad_block);
        assertEquals(AdBlockSettingActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        click(activity, R.id.more);
        click(activity, R.id.menu_item_full_screen);
        // Full-screen and speed mode change the in-memory setting and the stored pref alike.
        assertTrue(BrowserSettings.getInstance().fullscreenMode);
        assertTrue(PrefsHelper.getBoolean(activity, "sp_key_fullscreen_mode", false));
        click(activity, R.id.more);
        click(activity, R.id.menu_item_speed_mode);
        assertTrue(BrowserSettings.getInstance().quickMode);
        assertTrue(PrefsHelper.getBoolean(activity, "sp_key_quick_mode", false));
        // Speed mode also makes the controller block network images.
        assertTrue(((MainBrowserController) ReflectionHelpers.getField(activity, "controller")).blockNetworkImages);
        // The shortcut bar's settings and exit buttons.
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        bar.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        bar.findViewById(R.id.exit).performClick();
        // The exit button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionMenuGuideOffersTheDefaultBrowserSetting() throws Exception {
        // A pushed copy of the menu guide's config turns the default-browser guide on.
        java.io.File config = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "option_menu_guide.prop");
        // Both keys are set to 1 in the app's files folder, where the guide finds them once the
        // menu opens.
        java.nio.file.Files.write(config.toPath(),
                "option_menu_guide_enable=1\noption_menu_guide_browser_default_enable=1\n".getBytes("UTF-8"));
        SuperBrowserActivity activity = open();
        click(activity, R.id.more);
        TextView title = activity.findViewById(R.id.option_menu_guide_title);
        assertTrue(title.isShown());
        assertEquals(activity.getString(R.string.option_menu_guide_set_default_browser), title.getText().toString());
        // The stored show count goes from 0 to 1 on this first showing.
        assertEquals(1, PrefsUtil.getInt(activity, "option_menu_default_browser_show_time", 0));
        click(activity, R.id.option_menu_guide_positive);
        Intent next = nextScreen(activity);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // from_source names the guide as the one that opened settings.
        assertEquals("option_menu_guide_set_default_guide", next.getStringExtra("from_source"));
        assertFalse(title.isShown());
    }

    @Test
    public void linkFromAnotherAppOffersToBecomeTheDefaultBrowser() throws Exception {
        // The prompter stays quiet once the ad-block host list has been downloaded.
        java.io.File hosts = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "hosts.txt");
        java.nio.file.Files.write(hosts.toPath(), "ads.example\n".getBytes("UTF-8"));
        // The reset makes the next start use new singletons, with the hosts file in place.
        Singletons.reset();
        View quiet = openLink().findViewById(R.id.guide_pop_view);
        // The view may not exist at all when no prompt was built.
        assertTrue(quiet == null || !quiet.isShown());
        // A fresh install has only the shipped list: the link brings the prompt.
        assertTrue(hosts.delete());
        // Reset again, so the second start does not pick up state from the first.
        Singletons.reset();
        SuperBrowserActivity activity = openLink();
        View pop = activity.findViewById(R.id.guide_pop_view);
        assertTrue(pop.isShown());
        assertEquals(activity.getString(2131165980),
                ((TextView) pop.findViewById(R.id.home_setting_message_view)).getText().toString());
        // Confirming opens settings with from_source home_page_set_default_guide and removes the
        // prompt.
        pop.findViewById(R.id.home_setting_confirm_view).performClick();
        Intent next = nextScreen(activity);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home_page_set_default_guide", next.getStringExtra("from_source"));
        assertFalse(pop.isShown());
    }

    @Test
    public void bigCacheIsOfferedForClearingAndClearOnExitEmptiesIt() throws Exception {
        // A cached file of 12,000,000 bytes, large enough that back brings up the clear-cache
        // prompt.
        java.io.File pages = cachedPages(12000000L);
        HomeSearchTest.loadHomeSites();
        org.robolectric.android.controller.ActivityController<SuperBrowserActivity> screen =
                Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        SuperBrowserActivity activity = screen.get();
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        // The test sleeps without idling the main looper, so the size is filled in by work outside
        // it. It polls up to 200 times, 10 ms apart, until the controller has counted all
        // 12,000,000 bytes.
        for (int i = 0; i < 200 && controller.cacheSize < 12000000L; i++) {
            Thread.sleep(10);
        }
        awaitHomeSites(controller);
        // Back on the home page brings up popLayout instead of leaving.
        back(activity, controller);
        com.selvivo.browser.widgets.BrowserPopLayout prompt = ReflectionHelpers.getField(controller.browserUi, "popLayout");
        assertTrue(prompt.isShown());
        assertFalse(activity.isFinishing());
        // Tapping the progress container starts the clearing. The 1200 ms of looper time runs its
        // main-thread steps.
        prompt.popView.findViewById(R.id.item_recommend_progress_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        // The file is deleted off the main thread, so the test polls for up to about 2 s until it
        // is gone.
        for (int i = 0; i < 200 && pages.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(pages.exists());
        // clearCacheState reads 3 once the clearing has run.
        assertEquals(3, (int) ReflectionHelpers.getField(controller.browserUi, "clearCacheState"));

        // With clear-on-exit set, leaving the browser empties the cache again.
        pages = cachedPages(1000L);
        BrowserSettings.getInstance().setClearCacheOnExit(true);
        // Destroying the activity with clear-on-exit set deletes the new 1000-byte file within the
        // 2 s polled.
        screen.pause().stop().destroy();
        for (int i = 0; i < 200 && pages.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(pages.exists());
    }

    /** The renderer's cache of pages in the app's cache folder. */
    private static java.io.File cachedPages(long size) throws java.io.IOException {
        // The name carries the size, so the two files of one test differ.
        java.io.File pages = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "webview/pages-" + size);
        pages.getParentFile().mkdirs();
        // setLength makes a file of that length without writing its bytes.
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(pages, "rw")) {
            file.setLength(size);
        }
        return pages;
    }

    @Test
    public void urlCheckServiceFlagsAPhishingPage() throws Exception {
        replacement.ReplacementServer.start();
        SuperBrowserActivity activity = open();
        android.widget.EditText address = activity.findViewById(R.id.url_edit);
        address.requestFocus();
        address.setText("http://secure-login.example/");
        Thread.sleep(350);
        click(activity, R.id.cancel_button);
        WebView page = currentPage(activity);
        // The page start is what sets off the check, and it is played straight to the
        // WebViewClient.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://secure-login.example/", null);
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        com.selvivo.browser.widgets.addressbar.BrowserAddressBar bar =
                ReflectionHelpers.getField(controller.browserUi, "addressBar");
        // The check runs half a second after the page starts, on its own thread.
        for (int i = 0; i < 200 && (bar.adPopup == null || !bar.adPopup.isShowing()); i++) {
            // Each of up to 200 rounds sleeps 10 ms of real time for the check's thread and idles
            // 50 ms of looper time for its delayed start and the popup.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(bar.adPopup.isShowing());
        View panel = bar.adPopup.getContentView();
        // The panel's text view and button are found by numeric resource id, and the text by a
        // numeric string id.
        assertEquals(activity.getString(2131165258), ((TextView) panel.findViewById(2131298233)).getText().toString());
        assertTrue(panel.findViewById(2131296530).isShown());
        // The button closes the popup.
        panel.findViewById(2131296530).performClick();
        assertFalse(bar.adPopup.isShowing());
    }

    @Test
    public void fontSizeSettingReachesTheOpenTabsOnReturn() {
        org.robolectric.android.controller.ActivityController<SuperBrowserActivity> screen =
                Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        // The first tab's page, kept so its zoom can be checked after the return.
        WebView page = currentPage(screen.get());
        // Paused, as when the font screen covers the browser.
        screen.pause();
        com.selvivo.browser.settings.FontSizeSettingActivity font =
                Robolectric.buildActivity(com.selvivo.browser.settings.FontSizeSettingActivity.class).setup().get();
        android.widget.SeekBar seek = font.findViewById(R.id.font_size_seek_bar);
        // Progress is set to 10 and onStopTrackingTouch is called directly, as a finger lifting
        // off the bar would do.
        seek.setProgress(10);
        font.onStopTrackingTouch(seek);
        // 100 is only the fallback for when nothing is stored; the assert needs a saved size other
        // than that.
        int size = PrefsHelper.getInt(font, "sp_key_new_font_size_setting", 100);
        assertTrue(size != 100);
        screen.resume();
        // On resume the open tab's text zoom takes the stored size.
        assertEquals(size, page.getSettings().getTextZoom());
    }

    @Test
    public void videosFoundOnAVideoSiteAreListedForDownload() throws Exception {
        // A link to a video-site address, so the page gets the video finder.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://m.youtube.com/watch?v=1"))
                .setClass(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = currentPage(activity);
        // The page's start and finish are played to the WebViewClient.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://m.youtube.com/watch?v=1", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.youtube.com/watch?v=1");
        shadowOf(Looper.getMainLooper()).idle();
        // The finder script (get_v_u.js) hands the page's videos to the page's LoadUrl object.
        LoadUrlInterface finder = (LoadUrlInterface) shadowOf(page).getJavascriptInterface("LoadUrl");
        // One video as JSON, with url, title and pageUrl. This call opens the download dialog.
        finder.onVideoList("[{\"url\":\"https://v.example/cat.mp4\",\"title\":\"Cat\",\"pageUrl\":\"https://m.youtube.com/watch?v=1\"}]", true);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof VideoDownloadDialog && list.isShowing());
        // The list is the first child of the dialog's content frame, and its adapter holds the
        // titles.
        android.widget.ListView rows = (android.widget.ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Cat", rows.getAdapter().getItem(0));
        // The first time, a tip beside the button says what it does; a tap closes it.
        android.view.ViewGroup tip = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "toolbarPresenter"), "downloadVideoTipsView");
        assertTrue(tip.isShown());
        assertEquals(activity.getString(R.string.download_video_tips), ((TextView) tip.getChildAt(0)).getText().toString());
        tip.performClick();
        assertFalse(tip.isShown());
        // The video download button stays for the page; a later tap lists the same videos.
        list.dismiss();
        // The button is found by numeric id and stays VISIBLE after the dialog has closed.
        View button = activity.findViewById(2131298283);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoDownloadDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappedAddressBarSelectsThePageAddressAndALongPressCopiesIt() {
        SuperBrowserActivity activity = openLink();
        android.widget.EditText edit = activity.findViewById(R.id.url_edit);
        edit.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // The title gives way to the page's address, selected whole.
        assertEquals("http://example.com/", edit.getText().toString());
        // The selection spans the whole text: the text's length equals the selection's end minus
        // its start.
        assertEquals(edit.length(), edit.getSelectionEnd() - edit.getSelectionStart());
        // A long press offers copy_textview.
        edit.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.copy_textview).isShown());
        click(activity, R.id.copy_textview);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also closes the offer.
        assertFalse(activity.findViewById(R.id.copy_textview).isShown());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.selvivo.browser.StartRunner.KeyboardShadow.class)
    public void keysAboveTheKeyboardTypeIntoTheAddressAndMoveTheCursor() {
        SuperBrowserActivity activity = open();
        android.widget.EditText edit = activity.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText("example");
        // The cursor is at the end, so one step left lands just before the last character.
        edit.setSelection(edit.length());
        // The soft keyboard covers the lower half of the window.
        View root = activity.getWindow().getDecorView();
        // The keyboard shadow reports this height. Here it is half the decor view's height.
        com.selvivo.browser.StartRunner.KeyboardShadow.height = root.getHeight() / 2;
        try {
            // A new layout pass lets the window see the keyboard height.
            root.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.findViewById(R.id.text_view_bookmark).isShown());
            click(activity, R.id.text_view_bookmark);
            // The key text_view_bookmark adds ".com", so "example" becomes "example.com".
            assertEquals("example.com", edit.getText().toString());
            click(activity, R.id.address_move_left_button);
            // The cursor was at the end, at 11; one step left puts it at 10.
            assertEquals(edit.length() - 1, edit.getSelectionStart());
            // The keyboard closes: the bar goes with it.
            com.selvivo.browser.StartRunner.KeyboardShadow.height = 0;
            root.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.findViewById(R.id.text_view_bookmark).isShown());
        } finally {
            // The static height goes back to 0 even when an assert fails, so later tests see no
            // keyboard.
            com.selvivo.browser.StartRunner.KeyboardShadow.height = 0;
        }
    }

    @Test
    public void linkHeldDownOffersItsMenuThatCopiesAndSharesIt() {
        SuperBrowserActivity activity = openLink();
        View link = holdLink(activity, "http://example.com/next");
        // A link's menu offers share but not edit_ad.
        assertTrue(link.findViewById(R.id.menu_share_link).isShown());
        assertFalse(link.findViewById(R.id.menu_edit_ad).isShown());
        link.findViewById(R.id.menu_copy_link).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService("clipboard");
        assertEquals("http://example.com/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Online the link goes out through the system's share.
        holdLink(activity, "http://example.com/next").findViewById(R.id.menu_share_link).performClick();
        Intent sent = nextScreen(activity);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // EXTRA_TEXT ends with a line break and the url; the text before them is not checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://example.com/next"));

        // Without a connection the program's own share picker opens.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService("connectivity");
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        holdLink(activity, "http://example.com/next").findViewById(R.id.menu_share_link).performClick();
        Intent picker = nextScreen(activity);
        assertEquals(com.selvivo.launcher.snsshare.SnsShareDialogActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the url as extra_web_url.
        assertEquals("http://example.com/next", picker.getStringExtra("extra_web_url"));
    }

    @Test
    public void addressBarMenuAddsAHomeIconOnlyWhereTheLauncherTakesTheBroadcast() {
        SuperBrowserActivity activity = openLink();
        // A launcher that pins shortcuts ignores the old broadcast: the entry is not offered.
        click(activity, R.id.more_button);
        // With the shadow's default ShortcutManager, the item id_7f09006b is GONE.
        assertEquals(View.GONE, menuItem(activity, R.id.id_7f09006b).getVisibility());

        org.robolectric.shadows.ShadowShortcutManager launcher = org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(android.content.pm.ShortcutManager.class));
        // Once pinning is reported as unsupported, the item is offered again.
        launcher.setIsRequestPinShortcutSupported(false);
        click(activity, R.id.more_button);
        menuItem(activity, R.id.id_7f09006b).performClick();
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // The name is the page title "Example" that openLink set.
        assertEquals("Example", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut opens ShortcutEnterActivity with the page address in its url extra.
        assertEquals("http://example.com/", opens.getStringExtra("url"));
        assertEquals(com.selvivo.browser.shortcut.ShortcutEnterActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void inputPageShowsTheAdWhileTyping() {
        // With the plain fill, ad slots take PlainAds' title and text.
        PlainAds.fill = true;
        SuperBrowserActivity activity = open();
        TextView address = activity.findViewById(R.id.url_edit);
        address.requestFocus();
        address.setText("wea");
        shadowOf(Looper.getMainLooper()).idle();
        View ad = activity.findViewById(R.id.adBrowserSearch);
        // naviteadavie is the ad's view inside adBrowserSearch.
        assertTrue(ad.findViewById(R.id.naviteadavie).isShown());
        assertEquals(PlainAds.TITLE, ((TextView) ad.findViewById(R.id.ad_home_recommond_text)).getText().toString());
    }

    @Test
    public void webTopAdTipOpensTheAdOverThePage() {
        PlainAds.fill = true;
        SuperBrowserActivity activity = openLink();
        WebTopAdTip tip = activity.findViewById(R.id.web_top_ad_tip);
        // With a fill, the tip shows over the page that openLink opened.
        assertTrue(tip.isShown());
        assertEquals(PlainAds.TITLE, tip.titleView.getText().toString());
        // Tapping the tip opens webTopAdView with the ad's body text.
        click(activity, R.id.web_top_ad_tip);
        WebTopAdView ad = ReflectionHelpers.getField(
                ((MainBrowserController) ReflectionHelpers.getField(activity, "controller")).browserUi, "webTopAdView");
        assertTrue(ad.isShown());
        assertEquals(PlainAds.TEXT, ad.bodyView.getText().toString());
    }

    @Test
    public void tabListShowsTheAdBesideTheTabs() {
        PlainAds.fill = true;
        SuperBrowserActivity activity = open();
        activity.findViewById(R.id.bottom_navigation_bar).findViewById(R.id.tab).performClick();
        View tabs = ReflectionHelpers.getField(
                ((MainBrowserController) ReflectionHelpers.getField(activity, "controller")).browserUi, "tabManageScreen");
        // Idles so the tab screen's ad gets bound.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = tabs.findViewById(R.id.ad_home_recommond_text);
        assertTrue(title.isShown());
        assertEquals(PlainAds.TITLE, title.getText().toString());
    }

    /** Holds a finger on a link of the page shown; returns the menu that opens. */
    private static View holdLink(SuperBrowserActivity activity, String url) {
        WebView page = currentPage(activity);
        // The hit test reports that the finger is on an anchor with that url.
        shadowOf(page).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        // The page's long-click listener must consume the press.
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
        // The menu is the toolbar presenter's menuPopup.
        android.widget.PopupWindow menu = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "toolbarPresenter"), "menuPopup");
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /**
     * An intent started from the activity comes first, and one started through the application
     * context is the fallback. The result is null if neither started any.
     */
    private static Intent nextScreen(SuperBrowserActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A link opened from another app, its page loaded. */
    private static SuperBrowserActivity openLink() {
        // ACTION_VIEW with an http address, aimed at the browser activity as a link from another
        // app would be.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://example.com/"))
                .setClass(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = currentPage(activity);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://example.com/");
        // The title "Example" is what the shortcut test later reads back.
        page.getWebChromeClient().onReceivedTitle(page, "Example");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The web view of the tab that the controller's tab manager holds as current.
     */
    private static WebView currentPage(SuperBrowserActivity activity) {
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        return controller.tabManager.currentTab.webView;
    }

    /**
     * Lets the home page take its sites (read by HomeSearchTest.loadHomeSites). Until then its
     * list is short, so it counts as scrolled down to the news, and back first brings it up.
     */
    private static void awaitHomeSites(MainBrowserController controller) throws InterruptedException {
        // Up to 300 rounds of 20 ms looper time and 10 ms real time (about 6 s of looper time and
        // 3 s of real time) until newsMode is 0.
        for (int i = 0; i < 300 && controller.tabManager.currentTab.newsMode != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails here if the sites never arrived.
        assertEquals(0, controller.tabManager.currentTab.newsMode);
    }

    private static void back(SuperBrowserActivity activity, MainBrowserController controller) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The release goes to the window then in front: the exit dialog when the press opened it.
        android.app.Dialog dialog = controller.exitPrompt.settings;
        // A dialog that is showing takes the release; otherwise the activity gets it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // Runs what the press posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item of the address bar's menu, which shows in its own popup window. */
    private static View menuItem(SuperBrowserActivity activity, int id) {
        // The menu is the toolbar presenter's field suggestionPopup, and popupHost is its window.
        BaseMenuPopup menu = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "toolbarPresenter"),
                "suggestionPopup");
        // The menu must be open; otherwise the item would be looked up in a window that is not
        // showing.
        assertTrue(menu.popupHost.isShowing());
        return menu.popupHost.getContentView().findViewById(id);
    }
}
