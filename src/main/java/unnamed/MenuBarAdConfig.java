/*
 * Shared config over menu_bar_ad.prop, built once from the application context with a second check
 * inside the lock. isEnabled reads the switch that turns the menu bar ad on or off.
 */
package unnamed;

import android.content.Context;

public class MenuBarAdConfig extends AdConfigBase {
    private static volatile MenuBarAdConfig sInstance = null;

    private MenuBarAdConfig(Context context) {
        super(context, "menu_bar_ad.prop");
    }

    public static MenuBarAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MenuBarAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new MenuBarAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public final boolean isEnabled() {
        int webBottomAdEnableState = getInt("menu.bar.ad.enable", 1);
        // A missing or out-of-range value counts as enabled. Only 0 disables the ad; 1, 5 or -2
        // all enable it.
        if (webBottomAdEnableState < 0 || webBottomAdEnableState > 1) {
            webBottomAdEnableState = 1;
        }
        return webBottomAdEnableState == 1;
    }
}
