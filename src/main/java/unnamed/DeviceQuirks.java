package unnamed;

import android.os.Build;

/** Maker and ROM checks for screens and animations that differ by device. */
public final class DeviceQuirks {

    private DeviceQuirks() {
    }

    private static boolean maker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei() {
        return maker("huawei") || maker("honor");
    }

    /** MIUI and other custom ROMs that keep their own settings screens. */
    public static boolean isAlternateRom() {
        return maker("xiaomi") || maker("meizu");
    }

    public static boolean needsMainSettingsForAirplane() {
        return maker("meizu");
    }

    public static boolean needsMainSettingsForAirplaneSinceApi18() {
        return isHuawei();
    }

    public static boolean needsWirelessSettingsForAirplane() {
        return maker("samsung") || maker("lge");
    }

    public static boolean lacksDataUsageSummary() {
        return maker("xiaomi");
    }
}
