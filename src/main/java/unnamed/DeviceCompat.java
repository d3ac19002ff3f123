package unnamed;

import android.os.Build;

/**
 * Devices whose toast windows cannot hold the locker overlay, so it must go up as a system alert.
 */
public final class DeviceCompat {
    public static boolean needsAlertWindowType() {
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        return maker.contains("xiaomi") || maker.contains("meizu");
    }

    /** Huawei on Android 7.0 drops toast windows after a few seconds. */
    public static boolean needsAlertWindowTypeOnN() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase().contains("huawei");
    }
}
