/*
 * Robolectric tests that drive the lock screen end to end. Turning the locker config on starts
 * ChargingCoreService, a screen-off broadcast then makes it add a LockerMainView to the window
 * manager, and shownLocker finds that view among the shadow window manager's views. Before each
 * test, setUp resets the shared singletons and registers a telephony manager for the default data
 * subscription; after each test, tearDown drops any cloud-value reader and calls
 * LockStateUtils.lock. Tests replace CloudValues.reader with readers that return each default
 * except for the keys they name, and they advance the main looper with idle or idleFor so that
 * posted work and broadcasts run.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taldario.battery.ChargingCoreService;
import com.taldario.battery.activity.LockerMainView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen: screen-off shows it with its cards, unlock removes it, the switch stops it. */
@RunWith(RobolectricTestRunner.class)
public class LockerFlowTest {

    /**
     * Each test instance uses the Robolectric application, so system services and shadows belong
     * to the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** One SIM: the control bar on the lock screen asks the data subscription's telephony manager. */
    @Before
    public void setUp() {
        // Reset first so instances built in an earlier test, and tied to its application, are not
        // reused here.
        Singletons.reset();
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow returns this same manager for the default data subscription id, so a
        // per-subscription lookup gets a working manager on a single-SIM device.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    @After
    public void tearDown() {
        // A null reader sends every cloud lookup back to its default, so a stub installed by one
        // test cannot change the next one.
        CloudValues.reader = null;
        LockStateUtils.lock(app);
    }

    /**
     * Gives the first LockerMainView among the views currently added to the window manager, or
     * null when none is attached; tests use null to check that the locker was removed.
     */
    private LockerMainView shownLocker() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views that were added with addView and not yet removed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockerMainView) {
                return (LockerMainView) view;
            }
        }
        return null;
    }

    @Test
    public void screenOffShowsLockerWithCardsUnlockRemovesItSwitchStopsIt() {
        // The locker is an overlay window, so drawing over other apps must be allowed or nothing
        // is added.
        ShadowSettings.setCanDrawOverlays(true);
        // Cleared so that the next started service can only be the one that enabling the locker
        // starts.
        shadowOf(app).clearStartedServices();
        BatteryLockerConfig.getInstance(app).setEnabled(app, true, true);
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        GuideCardSequence.CardInfo missed = new GuideCardSequence.CardInfo();
        missed.cardId = 13;
        missed.position = "TIMELINE";
        // Queues a missed-call card for number 555, which the locker must show once it is up.
        FunctionCards.showMissedCall(app, "555", missed);

        // Creating and starting the service registers its receivers, and the screen-off broadcast
        // below needs them.
        Robolectric.buildService(ChargingCoreService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the broadcast delivery and the window add that it posts.
        shadowOf(getMainLooper()).idle();

        LockerMainView locker = shownLocker();
        assertNotNull("screen-off shows the lock screen", locker);
        assertTrue(LockStateUtils.isLockerShowing());
        java.util.List<String> cards = CallCardsTest.cardTexts(locker);
        // The missed call is the only card, so exactly one text is expected.
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).contains("555"));

        // the battery watch starts a second in; a battery change then shows on the lock screen
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Sticky, so a receiver that registers later still gets it: level 77 of scale 100 is 77 %,
        // plugged 1 is AC, status 2 is charging, and temperature 300 is in tenths of a degree, so
        // 30.0 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77).putExtra("scale", 100)
                .putExtra("plugged", 1).putExtra("status", 2).putExtra("temperature", 300));
        shadowOf(getMainLooper()).idle();
        String battery = ((android.widget.TextView) locker.findViewById(R.id.locker_battery)).getText().toString();
        assertTrue(battery, battery.contains("77"));
        String charging = ((android.widget.TextView) locker.findViewById(R.id.charging_shimmer)).getText().toString();
        // The charging page shows the same level followed by a space, so its text starts with "77%
        // ".
        assertTrue("the charging page follows the battery: " + charging, charging.startsWith("77% "));
        // search on the lock screen: the bar opens the search layout
        locker.findViewById(R.id.lock_search_bar).performClick();
        assertNotNull(locker.findViewById(R.id.lock_search_layout));

        // The unlock button detaches the view and clears the showing state.
        locker.findViewById(R.id.locker_unlock).performClick();
        assertNull("unlock removes it", shownLocker());
        assertFalse(LockStateUtils.isLockerShowing());

        // Turning the switch off must stop the service, so later screen-off broadcasts reach no
        // receiver.
        BatteryLockerConfig.getInstance(app).setEnabled(app, false, true);
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertNull("switched off, screen-off shows nothing", shownLocker());
    }

    @Test
    public void displayModeAndSwitchesFollowTheCloudValues() {
        CardSwitchManager switches = CardSwitchManager.getInstance(app);
        // With no reader installed, the display mode is its default, 2.
        assertEquals("always shown by default", 2, switches.getMode());
        // A one-element array, so the anonymous reader sees the value written after it is
        // installed.
        final int[] mode = {1};
        CloudValues.reader = new CloudValues.Reader() {
            public String getString(Context c, String k, String d) { return d; }
            public long getLong(Context c, String k, long d) { return d; }
            public double getDouble(Context c, String k, double d) { return d; }
            public int getInt(Context c, String k, int d) {
                return "locker.display.mode".equals(k) ? mode[0] : "locker.card.enable".equals(k) ? 7 : d;
            }
        };
        // Mode is read on each call, so the new reader's 1 shows at once.
        assertEquals(1, switches.getMode());
        mode[0] = 5;
        // 5 lies outside the accepted modes, so getMode returns 2 again.
        assertEquals("out of range falls back to always", 2, switches.getMode());
        assertTrue("a switch value outside 0..1 keeps its default", switches.isCardEnabled());
        assertEquals("[1, 2, 3, 4, 6, 7, 8, 13, 14, 15, 16, 501, 502, 503, 504]", String.valueOf(RemoteConfigManager.getSequenceList()));
    }

    @Test
    public void hostCardsOfferTheBrowsersViewsWhenTheyMayShow() {
        // DownloadState is a shared singleton, so the test sets its fields directly and clears the
        // ids again at the end.
        LockerHooks.DownloadTipAdListener download = new LockerHooks.DownloadTipAdListener(app);
        DownloadState.getInstance().downloadIds = null;
        // With no download ids, the download card has no content.
        assertFalse("no finished download, no card", download.isContentReady());
        // A single finished download (id 7) with a title is enough to make the card ready.
        DownloadState.getInstance().downloadIds = new java.util.ArrayList<>(java.util.Arrays.asList(7L));
        DownloadState.getInstance().downloadTitle = "report.pdf";
        assertTrue(download.isContentReady());
        View banner = download.getView();
        assertTrue(banner instanceof com.selvivo.browser.ad.locker.download.LockerDownloadCompleteView);
        // Building the view marks the download as waiting to be seen.
        assertTrue("shown, the download waits to be seen", DownloadState.getInstance().pendingDisplay);
        banner.findViewById(com.selvivo.browser.R.id.banner_container).performClick();
        assertEquals("a tap opens the download list", com.selvivo.browser.download_v2.DownloadListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Cleared so that a later test does not see a ready download card.
        DownloadState.getInstance().downloadIds = null;

        LockerHooks.MillionaireAdListener quiz = new LockerHooks.MillionaireAdListener(app);
        // The quiz card needs no state to be ready, while the hot-sites card stays off until its
        // switch is set.
        assertTrue(quiz.isContentReady());
        assertTrue(quiz.getView() instanceof com.selvivo.browser.ad.locker.millionaire.MillionaireRemindViewV2);
        assertFalse("hot sites need their switch", new LockerHooks.TopSiteAdListener(app).isContentReady());
    }

    /** The lock screen is up, with two other apps running in the background. */
    private LockerMainView lockerWithAppsRunning() {
        // Two fake background apps are each installed with the default icon, so the boost scan can
        // list them and draw one icon per app.
        ShadowSettings.setCanDrawOverlays(true);
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = new java.util.ArrayList<>();
        for (String pkg : new String[]{"com.other.chat", "com.other.game"}) {
            processes.add(new android.app.ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg}));
            android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
            installed.packageName = pkg;
            installed.applicationInfo = new android.content.pm.ApplicationInfo();
            installed.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(installed);
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, app.getDrawable(android.R.drawable.sym_def_app_icon));
        }
        shadowOf(am).setProcesses(processes);
        BatteryLockerConfig.getInstance(app).setEnabled(app, true, true);
        Robolectric.buildService(ChargingCoreService.class).create().startCommand(0, 1);
        // The window is shown directly, with no screen-off broadcast, and the idle call below runs
        // the posted add.
        LockStateUtils.showLockerWindow(app);
        shadowOf(getMainLooper()).idle();
        return shownLocker();
    }

    @Test
    public void boostCardShowsTheScannedAppsThroughItsHolderAndOpensTheBoostPage() {
        LockerMainView locker = lockerWithAppsRunning();
        // the boost card's turn in the card walk (card 4) asks for a scan
        LockerManager.getInstance(app).presenter.scheduleWindowUpdate();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        List<String> cards = CallCardsTest.cardTexts(locker);
        // The title is formatted with the number of apps found, 2.
        assertTrue(cards.toString(), cards.contains(app.getString(R.string.locker_booster_not_charging_title, 2)));
        android.widget.LinearLayout icons = (android.widget.LinearLayout) locker.findViewById(R.id.battery_scene_booster);
        assertEquals("one icon an app", 2, icons.getChildCount());
        // The optimize button leaves the lock screen for the boost result activity.
        locker.findViewById(R.id.tv_optimize).performClick();
        assertEquals(com.taldario.loadingpage.boost.LoadingBoosterResultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hostCardsComeAfterTheLockersOwnAndShowTheirOwnView() {
        LockerMainView locker = lockerWithAppsRunning();
        // Registers the quiz as a custom card under id 504 with its own listener, so the card walk
        // can offer it after the locker's own cards.
        CustomCardCache.Builder quiz = new CustomCardCache.Builder(app, 6).withId(504).withTitle("millionaire").withMode(3)
                .withListener(new LockerHooks.MillionaireAdListener(app));
        quiz.info.layoutType = 3;
        CustomCardCache.cache.put(504, quiz.info);
        // no scene cards (weather, boost) ahead of it
        CloudValues.reader = new CloudValues.Reader() {
            public String getString(Context c, String k, String d) { return d; }
            public long getLong(Context c, String k, long d) { return d; }
            public double getDouble(Context c, String k, double d) { return d; }
            public int getInt(Context c, String k, int d) { return "scene.card.switch".equals(k) ? 0 : d; }
        };
        // The finally block removes the card from the static cache even when the loop throws, so
        // it does not leak into other tests.
        try {
            CardHelper.startCardLoop(app);
            shadowOf(getMainLooper()).idle();
        } finally {
            CustomCardCache.cache.remove(504);
        }
        // Called only so that the card list is laid out and its children exist.
        CallCardsTest.cardTexts(locker); // lays the card list out
        ViewGroup list = (ViewGroup) locker.findViewById(R.id.locker_card_list);
        boolean shown = false;
        // A card shows its own view when the first child of its container is the quiz view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            shown |= card instanceof ViewGroup && ((ViewGroup) card).getChildAt(0)
                    instanceof com.selvivo.browser.ad.locker.millionaire.MillionaireRemindViewV2;
        }
        assertTrue("the quiz card shows its own view", shown);
    }

    @Test
    public void weatherDetailOpensInFrontOfTheLockScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        LockStateUtils.showLockerWindow(app);
        assertNotNull(shownLocker());
        // With 7, the launcher takes the lock screen down and starts the weather detail activity,
        // as the asserts check.
        ActivityLauncher.launch(app, 7);
        assertNull("the lock screen steps aside", shownLocker());
        assertEquals(com.taldario.weather.activity.WeatherDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browsersLockerSwitchTurnsTheLockScreenOnAndOff() {
        shadowOf(app).clearStartedServices();
        // Builds the settings activity through its full lifecycle, so its switch row is bound to
        // the locker config.
        com.selvivo.browser.ad.locker.LockerSettingActivity settings =
                Robolectric.buildActivity(com.selvivo.browser.ad.locker.LockerSettingActivity.class).setup().get();
        View row = settings.findViewById(com.selvivo.browser.R.id.locker_settings_activity_locker_switch_preference);
        // The locker starts off, so the first click turns it on and starts the service, and the
        // second click turns it off and stops the service.
        assertFalse(BatteryLockerConfig.isBatteryLockerEnabled(app));
        row.performClick();
        assertTrue(BatteryLockerConfig.isBatteryLockerEnabled(app));
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        row.performClick();
        assertFalse(BatteryLockerConfig.isBatteryLockerEnabled(app));
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationGuideInvitesOnceADayAndItsButtonTurnsTheLockerOn() {
        // Reset again so the guide singleton is created fresh and has no earlier invite on record.
        Singletons.reset();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LockerNotificationGuide guide = LockerNotificationGuide.getInstance(app);
        // Screen-on while the locker is off posts the invite under id 4200.
        guide.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        android.app.Notification invite = shadowOf(nm).getNotification(4200);
        assertNotNull("the locker is off: screen-on invites to turn it on", invite);
        // Cancelling the notification does not reset the once-a-day rule, so a second screen-on
        // posts nothing.
        nm.cancelAll();
        guide.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull("not again within a day", shadowOf(nm).getNotification(4200));

        // Another app also draws over the screen, so turning the locker on asks for the top place.
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.other.locker";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.requestedPermissions = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};
        other.requestedPermissionsFlags = new int[]{android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(other);
        // The saved intent of the invite's content intent opens the transparent guide activity,
        // just as tapping the notification would.
        Intent open = shadowOf(invite.contentIntent).getSavedIntent();
        Robolectric.buildActivity(com.taldario.guide.TransparentGuideActivity.class, open).setup();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open_locker).performClick();
        assertTrue(BatteryLockerConfig.isBatteryLockerEnabled(app));
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next;
        String started = "";
        // Drains every started activity and keeps the class of the last one that has a component,
        // because the guide starts several.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started = next.getComponent() == null ? started : next.getComponent().getClassName();
        }
        assertEquals(com.taldario.guide.DropPermissionGuideActivity.class.getName(), started);
        // Turned off again so the service and config do not carry into later tests.
        BatteryLockerConfig.getInstance(app).setEnabled(app, false, true);
    }

    @Test
    public void hiddenLockerIsRemovedWhenTheScreenComesOn() {
        ShadowSettings.setCanDrawOverlays(true);
        LockStateUtils.showLockerWindow(app);
        assertNotNull(shownLocker());
        // showLocker while the window is up hides the view (GONE) but keeps the locker active, as
        // for a ringing call.
        LockStateUtils.showLocker(app); // a call rings: hidden, still up
        assertTrue(LockStateUtils.isLockerActive());
        assertEquals(View.GONE, shownLocker().getVisibility());
        LockStateUtils.setCallActive(true);
        // While a call is active, resumeLocker leaves the view hidden.
        LockStateUtils.resumeLocker(app);
        assertTrue("not back while the call lasts", LockStateUtils.isMainViewHidden());
        LockStateUtils.setCallActive(false);
        LockStateUtils.resumeLocker(app);
        assertEquals(View.VISIBLE, shownLocker().getVisibility());
        // After an alarm alert, hiding the window removes the view and clears the hidden flag.
        LockStateUtils.onAlarmAlert();
        LockStateUtils.hideLockerWindow(app);
        assertNull(shownLocker());
        assertFalse(LockStateUtils.isMainViewHidden());
    }
}
