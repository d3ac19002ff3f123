/*
 * Lazily creates one config over home_ad_config.prop from the application context; the second
 * check inside the lock keeps it to one instance. It extends BasePrefs directly, so it has none of
 * the AdConfigBase helpers.
 */
package unnamed;

import android.content.Context;

public class HomeAdConfig extends BasePrefs {
    public static HomeAdConfig sInstance = null;

    private HomeAdConfig(Context context) {
        super(context, "home_ad_config.prop");
    }

    public static HomeAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HomeAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new HomeAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
