/*
 * Robolectric tests that drive the program's outside entry points by hand. Broadcast receivers get
 * hand-built intents, activities are built from deep-link, shortcut and launcher intents, and
 * services and jobs are set up and called directly. Each test then reads the outcome through
 * Robolectric's shadows: prefs, started activities and services, notifications, window views,
 * alarms, dialogs and wallpaper frames. All tests share the Application Robolectric creates, and
 * closeWindows runs after each one. Work the program posts only runs when a test idles the main
 * looper, so the order of idle calls against the assertions matters.
 */
package com.selvivo.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.selvivo.browser.dialog.WebViewUnavailableDialogActivity;
import com.selvivo.browser.main.CustomPlayReceiver;
import com.selvivo.widgets.SearchWidgetProvider;
import com.tools.athene.MonitorReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import unnamed.PrefsReader;
import unnamed.SearchNotifyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry points started from outside: install referrer, package monitor, search widget and notification, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    /**
     * The Application Robolectric creates from the manifest for each test; the helpers and the
     * direct receiver calls below use it as their Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls CustomPlayReceiver.onReceive directly rather than sending a broadcast, so whatever the
     * receiver writes is already stored when this returns.
     */
    private void referrer(String value) {
        new CustomPlayReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value));
    }

    /**
     * The null default lets a test tell a code that was never stored from any stored value.
     */
    private String shareCode() {
        return PrefsReader.getString(app, "service_process_sp", "sp_key_millionaire_share_icode", null);
    }

    @After
    public void closeWindows() {
        unnamed.Singletons.closeWindows();
    }

    @Test
    public void installReferrerKeepsShareCodesOfTheFirstReferrerOnly() {
        referrer("utm_source=x&icode=zz&iversion=1");
        assertNull("a referrer not starting with id carries no codes", shareCode());
        // Empties the neptune prefs file between the referrer without id and the first one with
        // id, so the next call starts with nothing stored in that file.
        app.getSharedPreferences("neptune", Context.MODE_PRIVATE).edit().clear().commit();
        referrer("id=7&icode=ab&iversion=3");
        assertEquals("ab", shareCode());
        assertEquals("3", PrefsReader.getString(app, "service_process_sp", "sp_key_millionaire_share_iversion", null));
        // A later referrer with id and new codes leaves the stored code at ab: only the first
        // accepted referrer's codes are kept.
        referrer("id=8&icode=cd&iversion=4");
        assertEquals("ab", shareCode());
    }

    @Test
    public void installedPackageIsDroppedFromTheWatchList() {
        // The watch list is the string set under app_name in the sp_athena file; one watched
        // package also gets its own key in that file.
        Set<String> watched = new HashSet<>();
        watched.add("org.example.game");
        watched.add("org.example.other");
        PrefsReader.putStringSet(app, "sp_athena", "app_name", watched);
        PrefsReader.putString(app, "sp_athena", "org.example.game", "card");
        // The added package travels as the package: data URI of PACKAGE_ADDED, and the receiver is
        // called directly with it.
        new MonitorReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game")));
        Set<String> left = PrefsReader.getStringSet(app, "sp_athena", "app_name");
        assertFalse(left.contains("org.example.game"));
        assertTrue(left.contains("org.example.other"));
        // With the default "null", a removed key and a missing one read the same, so this shows
        // the installed package's own entry is gone while the other package stays watched.
        assertEquals("null", PrefsReader.getString(app, "sp_athena", "org.example.game", "null"));
    }

    @Test
    public void searchWidgetTapOpensWebSearchAndNotifyBarStartsItsService() {
        // An intent equal to this one, pinned to the app's package, is registered to resolve to an
        // activity, so the package manager can answer it when the provider starts the search.
        Intent search = new Intent("com.selvivo.browser.action.WEB_SEARCH").setPackage("com.millionaire.aries");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "SearchScreen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(search, info);
        // A widget click reaches the provider as an intent whose apus: data carries the tapped
        // view's id; container gives a plain search, without the voice flag.
        new SearchWidgetProvider().onReceive(app, new Intent().setData(Uri.parse("apus:" + R.id.container)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvivo.browser.action.WEB_SEARCH", started.getAction());
        assertFalse(started.hasExtra("hasClickVoiceBtn"));
        // The keyboard icon's id starts the same action, this time with hasClickVoiceBtn true.
        new SearchWidgetProvider().onReceive(app, new Intent().setData(Uri.parse("apus:" + R.id.widget_keyboard_icon)));
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("hasClickVoiceBtn", false));

        // Cleared so the next started service read below is the one the notification starts, not
        // one left from earlier work.
        shadowOf(app).clearStartedServices();
        SearchNotifyManager.getInstance(app).showSearchNotification();
        // Advances 600 ms of main-looper time so that work posted or delayed within that span runs
        // before the started service is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("org.tercel.searchnotify.show.searchbox.notification", service.getAction());
        assertEquals(new ComponentName(app, "org.tercel.searchnotification.service.SearchNotifyService"), service.getComponent());
    }

    /** The activity the intent names or resolves to in the manifest, started; what it starts next. */
    private Intent startedBy(Intent intent) throws ClassNotFoundException {
        // An intent that names a component is used as it is; otherwise it is pinned to the app's
        // package and resolved through the manifest. setPackage changes the caller's intent, and
        // an intent nothing answers fails here with a NullPointerException.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume. The isFinishing check makes
        // each entry activity one that hands on and finishes at once; what it started, or null, is
        // returned.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deepLinksAndShortcutsOpenTheirScreens() throws Exception {
        String page = "http://pages.example/a";
        // The page address is the whole url parameter value because it holds no further & or ?;
        // web_page must lead to WebPageActivity with that url as an extra.
        Intent web = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.millionaire.aries/web_page?url=" + page)));
        assertEquals(com.selvivo.browser.link.WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        Intent event = startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.millionaire.aries/activity?url=" + page)));
        assertEquals(com.selvivo.browser.link.EventActivity.class.getName(), event.getComponent().getClassName());
        // An event link without a url and an unknown path open nothing.
        assertNull(startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.millionaire.aries/activity"))));
        // The class is set directly, so startedBy skips manifest resolution; this path, like the
        // event link without a url, must start nothing.
        assertNull(startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.millionaire.aries/nowhere"))
                .setClass(app, com.selvivo.browser.link.DeepLinkActivity.class)));

        // The launcher asks for a shortcut; the shortcut opens the browser on a VIEW intent.
        Activity add = Robolectric.buildActivity(com.selvivo.browser.shortcut.AddWebsiteShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // The CREATE_SHORTCUT answer is RESULT_OK with the shortcut's own intent in
        // EXTRA_SHORTCUT_INTENT, and that intent must carry from = 3.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent shortcut = shadowOf(add).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(3, shortcut.getIntExtra("from", -1));
        // The shortcut intent plus a url extra is started as the launcher would start it; it must
        // hand a VIEW intent with the url as data to SuperBrowserActivity.
        Intent browser = startedBy(shortcut.putExtra("url", page));
        assertEquals(com.selvivo.browser.main.SuperBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
        // Without a url extra the shortcut's activity starts nothing.
        assertNull(startedBy(new Intent().setClass(app, com.selvivo.browser.shortcut.ShortcutEnterActivity.class)));
    }

    @Test
    public void copiedLinkIsOfferedByCoreServiceAndItsBubbleOpensTheBrowser() {
        // The overlay permission is granted before the service starts, and the clipboard changes
        // only after the service is up, so the change happens while the service runs.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupService(com.selvivo.browser.service.CoreService.class);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", "look at https://pages.example/b today"));
        // Idling runs the work the clipboard change posted before any result is read.
        shadowOf(Looper.getMainLooper()).idle();

        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getNotification(1044481) != null);
        java.util.List<android.view.View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The bubble is taken as the last view added to the window manager, so it must be the
        // newest window at this point.
        android.view.View bubble = windows.get(windows.size() - 1);
        // From the copied text "look at ... today", only the link is shown.
        assertEquals("https://pages.example/b", ((android.widget.TextView) bubble.findViewById(R.id.selected_text)).getText().toString());

        // Tapping open_url starts CLIPBOARD_SEARCH with the link as its query. That action must
        // resolve through the manifest to SuperBrowserActivity, and the notification with that id
        // must be gone afterwards.
        bubble.findViewById(R.id.open_url).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvivo.browser.CLIPBOARD_SEARCH", open.getAction());
        assertEquals("https://pages.example/b", open.getStringExtra("query"));
        assertEquals(com.selvivo.browser.main.SuperBrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertNull(shadowOf(notifications).getNotification(1044481));
    }

    @Test
    public void webViewUnavailableDialogEndsTheScreenWhenConfirmed() {
        Activity activity = Robolectric.setupActivity(WebViewUnavailableDialogActivity.class);
        // The activity shows its AlertDialog during setup; the latest dialog Robolectric recorded
        // is taken as that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets posted work from the click run before isFinishing
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notifyJobAsksForTheNotificationTextOnce() {
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals but must still count.
        final int[] received = {0};
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("action_update_notify_text"), Context.RECEIVER_NOT_EXPORTED);
        com.selvivo.browser.service.NotifyJobService job = Robolectric.setupService(com.selvivo.browser.service.NotifyJobService.class);
        // onStartJob is given null parameters. Returning false means the job has no work left
        // running, and its broadcast must arrive exactly once when the main looper idles.
        assertFalse(job.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
    }

    @Test
    public void configPushedFromAnotherProcessReloadsAndShowsTheSearchNotification() throws InterruptedException {
        unnamed.Singletons.reset();
        // ProcessProvider is registered under this authority before the task runs; the test
        // expects the pushed config to reach this process through it.
        Robolectric.setupContentProvider(com.selvivo.browser.app.ProcessProvider.class, "com.millionaire.aries.processprovider");
        shadowOf(app).clearStartedServices();
        // The :core process's task for the cloud's new file, on a worker thread as there.
        Thread core = new Thread(new unnamed.PropUpdateTasks.NotifyGlobalConfigTask("s_notify_global.prop"));
        // start then join runs the task on its own thread yet makes it finish before the
        // assertions read the prefs.
        core.start();
        core.join();
        assertTrue(PrefsReader.getBoolean(app, "search_notify", "sp_forced_open_notification", false));
        // The service start is read only after 600 ms of main-looper time has passed, so delayed
        // work within that span has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("org.tercel.searchnotify.show.searchbox.notification", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void widgetOnTheHomeScreenOpensTheWebSearchWhenTapped() {
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        // createWidget has the provider build the widget's views for a new widget id from
        // search_widget. getViewFor returns that view, so a click on container sends its real
        // pending intent.
        android.view.View widget = widgets.getViewFor(widgets.createWidget(SearchWidgetProvider.class, R.layout.search_widget));
        widget.findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvivo.browser.action.WEB_SEARCH", search.getAction());
        assertEquals(com.selvivo.browser.main.SuperBrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
    }

    /** The quiz schedule read at start reaches CoreService, which sets the alarm of the quiz notification. */
    @Test
    public void quizScheduleActionOfCoreServiceSetsTheReminderAlarm() {
        shadowOf(app).clearStartedServices();
        // refreshAndNotify must start CoreService with the millionaire notification action; that
        // same intent is then replayed into a CoreService built here.
        unnamed.MillionaireReminder.refreshAndNotify(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.selvivo.browser.update.millionaire.notification", start.getAction());
        // startCommand(0, 1) delivers the intent with no flags and start id 1. The next scheduled
        // alarm's pending intent must name MillionaireReceiverV2.
        Robolectric.buildService(com.selvivo.browser.service.CoreService.class, start).create().startCommand(0, 1);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager)
                app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(com.selvivo.millionaire.MillionaireReceiverV2.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Each engine paints the gradient on its surface, a later home-screen engine as well as the first and the preview. */
    @Test
    @org.robolectric.annotation.Config(shadows = StartRunner.WallpaperShadow.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void liveWallpaperPaintsEachNewSurface() {
        android.service.wallpaper.WallpaperService service = Robolectric.buildService(
                com.selvivo.launcher.wallpaper.SuperBrowserWallPaperService.class).create().get();
        int[] posted = new int[3];
        for (int i = 0; i < 3; i++) {
            // preview is static and read by isPreview: engines 0 and 1 are home-screen engines and
            // engine 2 is a preview.
            StartRunner.WallpaperShadow.preview = i == 2;
            android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
            StartRunner.DisplayHolder surface = ((StartRunner.WallpaperShadow) org.robolectric.shadow.api.Shadow.extract(engine)).holder;
            // The engine's surface is the shadow's DisplayHolder. It needs a 20×20 frame, or
            // lockCanvas returns null and nothing can be drawn.
            surface.frame = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
            engine.onSurfaceChanged(surface, android.graphics.PixelFormat.RGBA_8888, 20, 20);
            // posted stays null when no frame was posted, and 0 records that case; otherwise the
            // first pixel of the posted frame is kept.
            posted[i] = surface.posted == null ? 0 : surface.posted.getPixel(0, 0);
        }
        // Reset because the static flag would otherwise carry into later tests.
        StartRunner.WallpaperShadow.preview = false;
        assertTrue(posted[0] != 0);
        assertEquals(posted[0], posted[1]);
        assertEquals(posted[0], posted[2]);
    }

    @Test
    public void h5GameLoadsItsPageAndRetriesAfterAnError() {
        unnamed.Singletons.reset();
        String page = "http://games.example/g";
        // The url extra names the page the activity loads during setup.
        Activity game = Robolectric.buildActivity(com.selvivo.browser.main.H5GameActivity.class,
                new Intent().putExtra("url", page)).setup().get();
        android.webkit.WebView webView = game.findViewById(R.id.id_7f090321);
        com.selvivo.widgets.NetworkLinkErrorView errorView = game.findViewById(R.id.id_7f0904cd);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP, the error for a host that can't be found; it
        // must make the error view visible.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", page);
        assertEquals(android.view.View.VISIBLE, errorView.getVisibility());
        // Retry hides the error and loads the page again.
        errorView.onClick(errorView);
        assertEquals(android.view.View.GONE, errorView.getVisibility());
        // getReloadInvocations counts WebView.reload calls, so the retry must reload exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void questionnaireServiceNamesThePageItsNotificationOpens() throws Exception {
        // The replacement server is started before the task runs.
        replacement.ReplacementServer.start();
        unnamed.Questionnaire questionnaire = new unnamed.Questionnaire.Builder().questionnaire;
        questionnaire.productId = 110;
        questionnaire.iconRes = R.drawable.ic_launcher;
        unnamed.QuestionnaireApi.Params params = new unnamed.QuestionnaireApi.Params();
        params.clientId = "client-7";
        params.channelId = "channel-1";
        params.productId = 110;
        // run() executes on the test thread, but the notification can be posted later, so the loop
        // below waits for it.
        new unnamed.Questionnaire.PromptTask(questionnaire, app, new unnamed.Questionnaire.ResultCallback(questionnaire, app), params).run();

        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round, and
        // stops as soon as any notification exists.
        for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.app.Notification invitation = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(String.valueOf(invitation.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).startsWith("A short questionnaire"));
        // The notification's content intent must be a VIEW intent whose data holds the survey path
        // with the client id from params.
        Intent page = shadowOf(invitation.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("/feedback/survey?client_id=client-7"));
    }
}
