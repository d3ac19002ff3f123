/*
 * Drives each sub-screen of the settings hub and checks the effect it has outside itself: bookmark
 * store and cookies emptied, window and system brightness, the stored flash option, the
 * default-browser guide and its result toast, the about screen's intents, the policy web view and
 * the first-run guide. syncStore waits until the bookmark store's handler has handled what was
 * posted before it, then drains the main looper so replies posted back there run too. Every test
 * starts from reset singletons.
 */
package com.selvivo.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selvivo.browser.R;

import org.ellalor.credit.dao.CreditDBProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.BookmarkManager;
import unnamed.BrightnessHelper;
import unnamed.BrowserSettings;
import unnamed.PrefsHelper;
import unnamed.Singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub's sub-screens, each with what it changes outside its own screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    /**
     * Posting a no-op and waiting for it works because the handler runs its messages in the order
     * they were queued, so every earlier write has finished once the latch opens.
     */
    private static void syncStore() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BookmarkManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Five seconds bound the wait; a false return fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Idling the main looper afterwards lets callbacks the store posted back to the UI thread
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cache and history are chosen by default; cookies once their row is tapped. */
    @Test
    public void clearBrowsingDataEmptiesHistoryAndCookies() throws Exception {
        BookmarkManager store = BookmarkManager.getInstance();
        // Message 1 carries an address and a title, after which the store is expected to hold one
        // entry.
        store.handler.obtainMessage(1, new String[]{"http://news.example/", "News"}).sendToTarget();
        CookieManager.getInstance().setCookie("http://news.example/", "id=1");
        syncStore();
        assertEquals(1, store.getCount());

        BrowserDataClearActivity screen = Robolectric.buildActivity(BrowserDataClearActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // The third row is clicked, which per the test's comment adds cookies to the default cache
        // and history.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        screen.findViewById(R.id.clear).performClick();
        syncStore();
        assertEquals(0, store.getCount());
        assertNull(CookieManager.getInstance().getCookie("http://news.example/"));
        // The toast appears after a delay, so a second of looper time is run before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(context.getString(R.string.cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** Dragging sets this window's brightness; lifting the finger writes the system setting. */
    @Test
    public void brightnessBarSetsWindowThenSystemBrightness() {
        AdjustNightModeBrightnessActivity screen = Robolectric.buildActivity(AdjustNightModeBrightnessActivity.class).setup().get();
        SeekBar bar = screen.findViewById(R.id.brightness_seekbar);
        bar.setProgress(100);
        // Progress 100 maps to full window brightness, 1.0, while the drag is still going on.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        screen.onStopTrackingTouch(bar);
        // Lifting the finger writes the helper's maximum into the system brightness setting.
        assertEquals(BrightnessHelper.getInstance(context).maxBrightness,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** The rows list the options last first; the choice is kept and checked again on the next visit. */
    @Test
    public void flashChoiceIsKept() {
        FlashSettingsActivity screen = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // Row 0 stands for option 2 because the rows list the options last first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(2, BrowserSettings.getInstance().flashSettingOption);
        assertEquals(2, PrefsHelper.getInt(context, "sp_key_flash_setting_option", 0));
        // After the reset the option must come back from preferences.
        Singletons.reset();
        assertEquals(2, BrowserSettings.getInstance().flashSettingOption);
    }

    /**
     * With no other browser as the default, the row opens the system's default-apps screen and
     * then the set guide; back on the settings screen the result is told.
     */
    @Test
    public void defaultBrowserRowLeadsThroughTheSetGuide() {
        // A phone creates the app's providers before the Application; the credit task upload reads this one.
        Robolectric.setupContentProvider(CreditDBProvider.class, "com.millionaire.aries.ellalor.credit");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.default_browser).performClick();
        // The first start is the system default-apps screen; the guide follows only after a delay.
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        // 300 ms of looper time is run so the delayed start of the guide has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetDefaultBrowserActivity.class.getName(), guide.getComponent().getClassName());

        SetDefaultBrowserActivity dialog = Robolectric.buildActivity(SetDefaultBrowserActivity.class, guide).setup().get();
        // With no other default, the guide shows its set view and hides its clear view.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.default_browser_view_default).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.default_browser_view_clear).getVisibility());
        dialog.findViewById(R.id.set_button).performClick();
        assertTrue(dialog.isFinishing());
        // Pausing and resuming runs the screen's resume check, which reports the outcome in a
        // toast and hides the row once this browser is the default.
        controller.pause().resume();
        assertEquals(context.getString(R.string.toast_default_browser_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.findViewById(R.id.default_browser).getVisibility());
    }

    /** While another browser opens links, the row first leads to clearing its default. */
    @Test
    public void anotherDefaultBrowserIsToBeClearedFirst() {
        // A resolver entry for a plain http view intent makes another package look like the
        // default browser.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        other.activityInfo.name = "org.other.browser.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), other);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.default_browser).getVisibility());
        settings.findViewById(R.id.default_browser).performClick();
        // The first start names the other browser's package in a package: URI.
        assertEquals("package:org.other.browser", shadowOf(settings).getNextStartedActivity().getDataString());
        // 600 ms of looper time is run before the guide is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent guide = shadowOf(settings).getNextStartedActivity();
        SetDefaultBrowserActivity dialog = Robolectric.buildActivity(SetDefaultBrowserActivity.class, guide).setup().get();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.default_browser_view_clear).getVisibility());
        // Closing the guide without clearing the other default is expected to finish it.
        dialog.findViewById(R.id.fly_clear).performClick();
        assertTrue(dialog.isFinishing());
        // Back without clearing it: the user is told.
        controller.pause().resume();
        assertEquals(context.getString(R.string.default_clear_failed), ShadowToast.getTextOfLatestToast());
    }

    /** The website opens in this browser; share offers the app's store link. */
    @Test
    public void aboutScreenOpensTheWebsiteAndShares() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.gp_website).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Setting the package keeps the website inside this app rather than in another browser.
        assertEquals(context.getPackageName(), site.getPackage());
        about.findViewById(R.id.skin_share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The share goes through a chooser, whose wrapped send intent carries the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text ends with the store link's id parameter, the app's own package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + context.getPackageName()));
    }
    /**
     * The privacy rows open the policy page the cloud values name in the policy web view; a mail
     * link on it goes to a mail app.
     */
    @Test
    public void privacyRowsOpenTheirPolicyPages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.privacy_policy).performClick();
        // The policy row's address ends with type=7, the notice row's with type=8.
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("extra_url").endsWith("type=7"));
        settings.findViewById(R.id.privacy_notice).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(com.selvivo.browser.userpolicy.PolicyWebViewActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("extra_url");
        assertTrue(url, url.contains("/policy/uri?") && url.endsWith("type=8"));

        com.selvivo.browser.userpolicy.PolicyWebViewActivity page =
                Robolectric.buildActivity(com.selvivo.browser.userpolicy.PolicyWebViewActivity.class, open).setup().get();
        android.webkit.WebView web = page.findViewById(2131298346);
        // The web view loads exactly the address passed in the intent extra.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Returning true means the client handles the mailto link itself, by starting a send
        // intent instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:privacy@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Back on the policy page finishes it.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The first-run guide is shown once; its enter view goes on to the quiz page. */
    @Test
    public void guideIsShownOnceAndEntersTheQuizPage() {
        // The flag is set first so the guide has something to clear.
        PrefsHelper.putBoolean(context, "sp_key_should_show_guide_view", true);
        com.selvivo.browser.guide.GuideActivity guide =
                Robolectric.buildActivity(com.selvivo.browser.guide.GuideActivity.class).setup().get();
        // Creating the guide clears the flag, so it is not shown on a later start.
        assertTrue(!PrefsHelper.getBoolean(context, "sp_key_should_show_guide_view", true));
        guide.findViewById(2131296519).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.selvivo.millionaire.MillionAireActivity", next.getComponent().getClassName());
        // The extra tells the quiz page it was entered from the guide, and the guide finishes
        // itself.
        assertEquals("guide_activity", next.getStringExtra("from_source"));
        assertTrue(guide.isFinishing());
    }
}
