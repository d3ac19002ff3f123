package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taldario.battery.ChargingCoreService;
import com.taldario.battery.activity.LockerMainView;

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

    private final Application app = RuntimeEnvironment.getApplication();

    /** One SIM: the control bar on the lock screen asks the data subscription's telephony manager. */
    @Before
    public void setUp() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    @After
    public void tearDown() {
        CloudValues.reader = null;
        LockStateUtils.lock(app);
    }

    private LockerMainView shownLocker() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockerMainView) {
                return (LockerMainView) view;
            }
        }
        return null;
    }

    @Test
    public void screenOffShowsLockerWithCardsUnlockRemovesItSwitchStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        BatteryLockerConfig.getInstance(app).setEnabled(app, true, true);
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        GuideCardSequence.CardInfo missed = new GuideCardSequence.CardInfo();
        missed.cardId = 13;
        missed.position = "TIMELINE";
        FunctionCards.showMissedCall(app, "555", missed);

        Robolectric.buildService(ChargingCoreService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();

        LockerMainView locker = shownLocker();
        assertNotNull("screen-off shows the lock screen", locker);
        assertTrue(LockStateUtils.isLockerShowing());
        ViewGroup cards = (ViewGroup) locker.findViewById(ResourceIds2.id.locker_card_list);
        assertEquals(1, cards.getChildCount());
        assertTrue(((android.widget.TextView) cards.getChildAt(0)).getText().toString().contains("555"));

        // the battery watch starts a second in; a battery change then shows on the lock screen
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77).putExtra("scale", 100)
                .putExtra("plugged", 1).putExtra("status", 2).putExtra("temperature", 300));
        shadowOf(getMainLooper()).idle();
        String battery = ((android.widget.TextView) locker.findViewById(ResourceIds2.id.locker_battery)).getText().toString();
        assertTrue(battery, battery.contains("77"));
        String charging = ((android.widget.TextView) locker.findViewById(ResourceIds2.id.charging_shimmer)).getText().toString();
        assertTrue("the charging page follows the battery: " + charging, charging.startsWith("77% "));
        // search on the lock screen: the bar opens the search layout
        locker.findViewById(ResourceIds2.id.lock_search_bar).performClick();
        assertNotNull(locker.findViewById(ResourceIds2.id.lock_search_layout));

        locker.findViewById(ResourceIds2.id.locker_unlock).performClick();
        assertNull("unlock removes it", shownLocker());
        assertFalse(LockStateUtils.isLockerShowing());

        BatteryLockerConfig.getInstance(app).setEnabled(app, false, true);
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertNull("switched off, screen-off shows nothing", shownLocker());
    }

    @Test
    public void displayModeAndSwitchesFollowTheCloudValues() {
        CardSwitchManager switches = CardSwitchManager.getInstance(app);
        assertEquals("always shown by default", 2, switches.getMode());
        final int[] mode = {1};
        CloudValues.reader = new CloudValues.Reader() {
            public String getString(Context c, String k, String d) { return d; }
            public long getLong(Context c, String k, long d) { return d; }
            public double getDouble(Context c, String k, double d) { return d; }
            public int getInt(Context c, String k, int d) {
                return "locker.display.mode".equals(k) ? mode[0] : "locker.card.enable".equals(k) ? 7 : d;
            }
        };
        assertEquals(1, switches.getMode());
        mode[0] = 5;
        assertEquals("out of range falls back to always", 2, switches.getMode());
        assertTrue("a switch value outside 0..1 keeps its default", switches.isCardEnabled());
        assertEquals("[1, 2, 3, 4, 6, 7, 8, 13, 14, 15, 16]", String.valueOf(RemoteConfigManager.getSequenceList()));
    }

    @Test
    public void hiddenLockerIsRemovedWhenTheScreenComesOn() {
        ShadowSettings.setCanDrawOverlays(true);
        LockStateUtils.showLockerWindow(app);
        assertNotNull(shownLocker());
        LockStateUtils.showLocker(app); // a call rings: hidden, still up
        assertTrue(LockStateUtils.isLockerActive());
        assertEquals(View.GONE, shownLocker().getVisibility());
        LockStateUtils.setCallActive(true);
        LockStateUtils.resumeLocker(app);
        assertTrue("not back while the call lasts", LockStateUtils.isMainViewHidden());
        LockStateUtils.setCallActive(false);
        LockStateUtils.resumeLocker(app);
        assertEquals(View.VISIBLE, shownLocker().getVisibility());
        LockStateUtils.onAlarmAlert();
        LockStateUtils.hideLockerWindow(app);
        assertNull(shownLocker());
        assertFalse(LockStateUtils.isMainViewHidden());
    }
}
