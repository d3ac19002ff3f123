/*
 * Shared config over web_bottom_ad.prop, built once from the application context with a second
 * check inside the lock. isEnabled reads the switch for the ad at the bottom of web pages.
 */
package unnamed;

import android.content.Context;

public class WebBottomAdConfig extends AdConfigBase {
    private static WebBottomAdConfig sInstance = null;

    private WebBottomAdConfig(Context context) {
        super(context, "web_bottom_ad.prop");
    }

    public static WebBottomAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WebBottomAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new WebBottomAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public final boolean isEnabled() {
        int webBottomAdEnableState = getInt("web.bottom.ad.enable", 1);
        // A missing or out-of-range value counts as enabled. Only 0 disables the ad; 1, 7 or -1
        // all enable it.
        if (webBottomAdEnableState < 0 || webBottomAdEnableState > 1) {
            webBottomAdEnableState = 1;
        }
        return webBottomAdEnableState == 1;
    }
}
