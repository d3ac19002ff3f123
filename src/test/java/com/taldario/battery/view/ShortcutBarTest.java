/*
 * Builds the lock screen's control bar outside any activity and taps its tiles, checking each
 * against the system service it changes: Wi-Fi, airplane mode, Bluetooth, mobile data, ringer and
 * vibration, automatic brightness and the torch. Each test grants overlay permission first and
 * maps the default data subscription to the telephony manager; tearDown hides the locker window so
 * none is left for the next test. The torch check waits for the background task that lights it,
 * then fires the scheduled alarm and expects the torch off.
 */
package com.taldario.battery.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.selvivo.browser.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import unnamed.DeviceSwitchController;
import unnamed.FlashTorch;
import unnamed.LockStateUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's control bar: each tile toggles its setting, the torch goes on and off. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutBarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void setUp() {
        unnamed.Singletons.reset();
    }

    @After
    public void tearDown() {
        LockStateUtils.hideLockerWindow(app);
    }

    @Test
    public void tilesToggleTheirSettingsAndTheTorchTurnsOnAndOff() {
        // Overlay permission is granted before the bar is built.
        ShadowSettings.setCanDrawOverlays(true);
        // Camera and flash features are declared so the torch tile finds a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // the mobile-data tile asks the data subscription's telephony manager
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The tile asks for the manager of the default data subscription, so that id is mapped to
        // this same manager.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting with Wi-Fi off fixes what the first tap should produce.
        wifi.setWifiEnabled(false);
        ShortcutBar bar = new ShortcutBar(app);

        bar.findViewById(R.id.view_shortcut_tool_wifi_switcher).performClick();
        assertTrue(wifi.isWifiEnabled());
        bar.findViewById(R.id.view_shortcut_tool_wifi_switcher).performClick();
        assertFalse(wifi.isWifiEnabled());

        // The current airplane state is read first, since the test only expects the tap to invert
        // it.
        boolean airplane = DeviceSwitchController.getInstance(app).isAirplaneModeOn();
        bar.findViewById(R.id.view_shortcut_tool_airplane_switcher).performClick();
        assertEquals(!airplane, DeviceSwitchController.getInstance(app).isAirplaneModeOn());

        bar.findViewById(R.id.view_shortcut_torch).performClick();
        // Half a second of looper time lets the torch start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("torch on", FlashTorch.getInstance(app).isOn());
        // five minutes later the alarm's broadcast turns it off
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // the torch is lit on the task pool: a turn-off before that ends would find it still turning on
        unnamed.Singletons.awaitEarlierTasks();
        // Firing the next scheduled alarm runs the turn-off without waiting five minutes.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // Idling delivers the alarm's broadcast before the torch is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse("torch off", FlashTorch.getInstance(app).isOn());
    }

    @Test
    public void tilesSetBluetoothDataRingerAndAutoBrightness() {
        ShadowSettings.setCanDrawOverlays(true);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Normal ringer mode is set so the ring tile's tap must lead to silent.
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_NORMAL);
        ShortcutBar bar = new ShortcutBar(app);

        // a phone's adapter is off or on (Robolectric's starts in neither)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_OFF);
        bar.findViewById(R.id.view_shortcut_tool_bluetooth_switcher).performClick();
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Mobile data is read first and expected inverted after the tap.
        boolean data = tm.isDataEnabled();
        bar.findViewById(R.id.view_shortcut_tool_mobile_data_switcher).performClick();
        assertEquals(!data, tm.isDataEnabled());
        // ring off without vibration is silent; vibration on then makes it vibrate
        bar.findViewById(R.id.view_shortcut_tool_ring_switcher).performClick();
        assertEquals(android.media.AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        bar.findViewById(R.id.view_shortcut_tool_vibrate_switcher).performClick();
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Brightness mode is 0 or 1, so 1 minus the old value is the flipped mode; with nothing
        // stored the default 0 must become 1.
        int mode = android.provider.Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode", 0);
        bar.findViewById(R.id.iv_brightness_auto).performClick();
        assertEquals(1 - mode, android.provider.Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode", 0));
    }
}
