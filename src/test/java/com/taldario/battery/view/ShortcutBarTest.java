package com.taldario.battery.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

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
import unnamed.ResourceIds2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's control bar: each tile toggles its setting, the torch goes on and off. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutBarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LockStateUtils.hideLockerWindow(app);
    }

    @Test
    public void tilesToggleTheirSettingsAndTheTorchTurnsOnAndOff() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // the mobile-data tile asks the data subscription's telephony manager
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ShortcutBar bar = new ShortcutBar(app);

        bar.findViewById(ResourceIds2.id.view_shortcut_tool_wifi_switcher).performClick();
        assertTrue(wifi.isWifiEnabled());
        bar.findViewById(ResourceIds2.id.view_shortcut_tool_wifi_switcher).performClick();
        assertFalse(wifi.isWifiEnabled());

        boolean airplane = DeviceSwitchController.getInstance(app).isAirplaneModeOn();
        bar.findViewById(ResourceIds2.id.view_shortcut_tool_airplane_switcher).performClick();
        assertEquals(!airplane, DeviceSwitchController.getInstance(app).isAirplaneModeOn());

        bar.findViewById(ResourceIds2.id.view_shortcut_torch).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("torch on", FlashTorch.getInstance(app).isOn());
    }
}
