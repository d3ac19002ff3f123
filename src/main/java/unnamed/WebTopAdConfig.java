/*
 * Shared config over web_top_ad.prop, built once from the application context with a second check
 * inside the lock. isEnabled reads the switch for the ad at the top of web pages.
 */
package unnamed;

import android.content.Context;

public class WebTopAdConfig extends AdConfigBase {
    private static WebTopAdConfig sInstance = null;

    private WebTopAdConfig(Context context) {
        super(context, "web_top_ad.prop");
    }

    public static WebTopAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WebTopAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new WebTopAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public final boolean isEnabled() {
        int webBottomAdEnableState = getInt("web.top.ad.enable", 1);
        // A missing or out-of-range value counts as enabled. Only 0 disables the ad; 1, 3 or -5
        // all enable it.
        if (webBottomAdEnableState < 0 || webBottomAdEnableState > 1) {
            webBottomAdEnableState = 1;
        }
        return webBottomAdEnableState == 1;
    }
}
