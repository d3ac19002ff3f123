/*
 * Detects a few phone brands once, at class load, by upper-casing the Build model, manufacturer or
 * brand strings in a fixed locale and searching them for the brand name.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

/**
 * 判断手机品牌
 */
public final class DeviceBrandChecker {

    private static final boolean huawei = Build.MODEL.toUpperCase(Locale.US).contains("HUAWEI")
            || Build.MANUFACTURER.toUpperCase(Locale.US).contains("HUAWEI");

    /**
     * Xiaomi is matched on the brand field only, unlike the other two checks.
     */
    private static final boolean xiaomi = Build.BRAND.toUpperCase(Locale.US).contains("XIAOMI");

    private static final boolean oppo = Build.MODEL.toUpperCase(Locale.US).contains("OPPO")
            || Build.MANUFACTURER.toUpperCase(Locale.US).contains("OPPO");

    public static final boolean isHuawei() {
        return huawei;
    }

    public static final boolean isXiaomi() {
        return xiaomi;
    }

    public static final boolean isOppo() {
        return oppo;
    }

}
