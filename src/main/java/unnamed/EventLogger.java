package unnamed;

import android.os.Bundle;

/**
 * Analytics under another name, plus the report of an app installed on the device.
 */
public class EventLogger extends Analytics {
    /**
     * Package events are reported once the locker's analytics are wired
     * (LockerAnalytics.setListener).
     */
    public static boolean isEnabled() {
        return LockerAnalytics.hasListener();
    }

    public static void logPackageEvent(String packageName, long time, boolean storeInstalled, boolean connected,
            String trigger) {
        if (!isEnabled()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "added");
        bundle.putString("package_s", packageName);
        bundle.putString("from_position_s", String.valueOf(time));
        bundle.putString("category_s", String.valueOf(storeInstalled));
        bundle.putString("container_s", String.valueOf(connected));
        bundle.putString("trigger_s", trigger);
        LockerAnalytics.logBundle(bundle);
    }
}
