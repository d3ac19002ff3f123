package unnamed;

import android.content.Context;

import com.fantasy.manager.api.ExposedDataWrapper;

import org.alex.analytics.AlexEvents;

/**
 * The browser's locker switches, and the call-show ad counter.
 */
public final class StatLogger {
    /** The lock screen's own switch (BatteryLockerConfig), as the browser's settings show it. */
    public static boolean isLockerEnabled(Context context) {
        return BatteryLockerConfig.isBatteryLockerEnabled(context);
    }

    public static void setLockerEnabled(Context context, boolean enabled) {
        BatteryLockerConfig.getInstance(context).setEnabled(context, enabled, false);
    }

    /**
     * Whether the user has already answered the locker guide.
     */
    public static boolean isConfirmed(Context context) {
        return LockerPrefs.getBoolean(context, "browser_locker_confirmed", false);
    }

    public static void setConfirmed(Context context, boolean confirmed) {
        LockerPrefs.putBoolean(context, "browser_locker_confirmed", confirmed);
    }

    public static boolean isCallShowDisabled(Context context) {
        return !RemoteConfig.getInstance(context).isFeatureEnabled();
    }

    /** The data the call-show feature asks consent for. */
    public static ExposedDataWrapper getCallShowData(Context context) {
        return GdprManager.getFeatureExposedData(context, "callshow", "call_show_feature");
    }

    /**
     * Counts a call-show ad step (load, show, click).
     */
    public static void log() {
        AlexEvents.record("callshow", "ad", null);
    }
}
