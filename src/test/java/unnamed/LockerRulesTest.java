/*
 * Robolectric tests of the lock screen's rules: cloud-driven display mode, switches and card order
 * with their fallbacks, and the 85 % memory threshold. They also cover the coexist provider and
 * shutdown flag, the consent checks, the process cleaner's skipping of this app, time splitting,
 * package-list parsing and the guide card's show count. The cloud helper installs a reader that
 * overrides a single int key, and tearDown clears it so each test starts from the defaults.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's config, consent and cleaning rules. */
@RunWith(RobolectricTestRunner.class)
public class LockerRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CloudValues.reader = null;
    }

    /**
     * Each call replaces the previous reader, so only the latest key is overridden and every
     * earlier key goes back to its default.
     */
    private static void cloud(final String key, final int value) {
        CloudValues.reader = new CloudValues.Reader() {
            public String getString(Context c, String k, String d) { return d; }
            public long getLong(Context c, String k, long d) { return d; }
            public double getDouble(Context c, String k, double d) { return d; }
            public int getInt(Context c, String k, int d) { return key.equals(k) ? value : d; }
        };
    }

    @Test
    public void displayModeSwitchesAndCardOrderFollowTheCloudWithFallbacks() {
        CardSwitchManager switches = CardSwitchManager.getInstance(app);
        assertEquals("always shown by default", 2, switches.getMode());
        assertFalse("off until the user turns it on", switches.isDefaultEnabled());
        cloud("locker.display.mode", 1);
        assertEquals(1, switches.getMode());
        cloud("locker.display.mode", 5);
        assertEquals("out of range falls back to always", 2, switches.getMode());
        // This replaces the display-mode stub, so only the card switch is overridden from here on.
        cloud("locker.card.enable", 7);
        assertTrue("a switch outside 0..1 keeps its default", switches.isCardEnabled());
        cloud("locker.card.enable", 0);
        assertFalse(switches.isCardEnabled());
        // With cards off, the SMS card is off too.
        assertFalse("no SMS card without cards", switches.isSmsCardEnabled());

        RemoteConfigManager.getInstance(app);
        List<Integer> order = RemoteConfigManager.getSequenceList();
        assertEquals("the host's cards come last", Arrays.asList(1, 2, 3, 4, 6, 7, 8, 13, 14, 15, 16, 501, 502, 503, 504), order);
        // Clearing the returned list must not affect the next call, which still gives all 15
        // entries.
        order.clear();
        assertEquals("each call gives a fresh list", 15, RemoteConfigManager.getSequenceList().size());
        assertEquals("TIMELINE", RemoteConfigManager.getInstance(app).getBoostScenePosition());
    }

    @Test
    public void memoryIsHighFromEightyFivePercentUsed() {
        SmartLockerSdk.appContext = app; // set up in the core process by SmartLockerSdk.init
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1000 MiB total with 200 MiB free is 80 % used, below the threshold.
        memory.totalMem = 1000L << 20;
        memory.availMem = 200L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MemoryCleaner cleaner = new MemoryCleaner(app);
        assertEquals(0.8f, cleaner.getMemoryUsedPercent(), 0.001f);
        assertFalse(cleaner.isMemoryHigh());
        // With 150 MiB free, 85 % is used, so memory is high; the info is set again because the
        // shadow returns what was last set.
        memory.availMem = 150L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertTrue(cleaner.isMemoryHigh());
    }

    @Test
    public void coexistProviderTellsSiblingsTheLockerStateAndShutdownIsRecorded() throws Exception {
        // The authority ends with this app's package, so each app exposes its own provider to the
        // others.
        android.net.Uri get = android.net.Uri.parse("content://org.galvalor.sdk.coexist.provider_" + app.getPackageName() + "/get");
        org.robolectric.Robolectric.setupContentProvider(com.taldario.coexist.LockerCoexistProvider.class, get.getAuthority());
        BatteryLockerConfig.getInstance(app).setEnabled(app, true, true);
        // The selection names the key to read; "status" gives a row with the on flag and the
        // priority.
        android.database.Cursor status = app.getContentResolver().query(get, null, "status", null, null);
        assertTrue(status.moveToFirst());
        assertEquals("locker on", 1, status.getInt(0));
        assertEquals("priority", 1, status.getInt(1));
        assertNull("unknown key", app.getContentResolver().query(get, null, "other", null, null));
        android.content.ContentValues control = new android.content.ContentValues();
        control.put("control", 0);
        // An update with control 0 on the upt path returns 0, while the same update on the get
        // path returns -4.
        assertEquals(0, app.getContentResolver().update(get.buildUpon().path("upt").build(), control, null, null));
        assertEquals("only upt takes control", -4, app.getContentResolver().update(get, control, null, null));
        BatteryLockerConfig.getInstance(app).setEnabled(app, false, true);

        // Shutdown clears the flag; the next start (a new process) sets it again after 5 s.
        java.lang.reflect.Field received = com.taldario.app.LockerStartReceiver.class.getDeclaredField("shutdownReceived");
        received.setAccessible(true);
        received.set(null, false);
        new com.taldario.app.LockerStartReceiver().onReceive(app, new android.content.Intent("android.intent.action.ACTION_SHUTDOWN"));
        // Shutdown writes false to sp_k_shut_d_l.
        assertFalse(LockerPrefs.getBoolean(app, "sp_k_shut_d_l", true));
        received.set(null, false);
        new com.taldario.app.LockerStartReceiver().onReceive(app, new android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED));
        // After boot, the flag is written back to true once five seconds of looper time have
        // passed.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(LockerPrefs.getBoolean(app, "sp_k_shut_d_l", false));
    }

    @Test
    public void consentIsNeededOnlyInARestrictedRegion() {
        // With no restricted flag, phone access is granted and no consent module is returned.
        assertTrue(GdprPermissions.hasPhonePermission(app));
        assertNull(GdprPermissions.getGdprModule(app, "FM_15"));
        // Setting the restricted flag in locker_consent makes consent necessary, so the smart lock
        // is no longer allowed.
        app.getSharedPreferences("locker_consent", 0).edit().putBoolean("restricted", true).commit();
        assertFalse(GdprPermissions.hasSmartLockPermission(app));
        assertNotNull(GdprPermissions.getGdprModule(app, "FM_15"));
        GdprPermissions.authorizeModules(app, "FM_260", "MD_48");
        // Only MD_48 was authorized for FM_260, so the check fails until MD_20 is recorded as
        // well.
        assertFalse("every data item must be granted", GdprPermissions.hasPermission(app, "FM_260", Arrays.asList("MD_48", "MD_20")));
        GdprPermissions.record(app, "MD_20");
        assertTrue(GdprPermissions.hasPermission(app, "FM_260", Arrays.asList("MD_48", "MD_20")));
        GdprPermissions.requestDefaultFeatures(app);
        assertTrue(GdprPermissions.hasSmartLockPermission(app));
    }

    @Test
    public void cleanerSkipsWhitelistedAppsAndTimesSplitIntoHoursAndMinutes() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // This app and one other app are running; both are listed, but only the other one counts
        // as cleanable.
        for (String pkg : new String[]{app.getPackageName(), "com.other.game"}) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
            processes.add(info);
        }
        shadowOf(am).setProcesses(processes);
        final int[] counts = new int[2];
        new ProcessCleaner(app, new ProcessCleaner.ScanListener() {
            @Override
            public void onScanFinished(long memory, int count, List<ProcessRunningInfo> list) {
                counts[0] = count;
                counts[1] = list.size();
            }
        }).startScan();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals("the app itself is listed but never cleaned", new int[]{1, 2}, counts);

        // 2 h 5 min 59 s splits into {2, 5}, with the seconds dropped, and a negative time gives
        // {0, 0}.
        assertArrayEquals(new int[]{2, 5}, ErrorRecovery.toHoursAndMinutes((2 * 60 + 5) * 60000L + 59000L));
        assertArrayEquals(new int[]{0, 0}, ErrorRecovery.toHoursAndMinutes(-1L));
        assertEquals(new java.util.HashSet<>(Arrays.asList("a.b", "c.d")),
                PackageConfig.parse(new ByteArrayInputStream("a.b\n# note\n  c.d # trailing\n\n".getBytes("UTF-8"))));
    }

    /** Each showing of the notification-cleaner guide card counts once more. */
    @Test
    public void guideCardShowCountGrowsWithEachShowing() {
        CardHelper.recordCardShown(app, 8);
        CardHelper.recordCardShown(app, 8);
        assertEquals(2, LockerPrefs.getInt(app, "key_nc_gc_s_t", 0));
    }
}
