/*
 * Gives one shared config over home_news_ad.prop, created on first use from the application
 * context. The volatile field and the second check inside the lock ensure only one instance is
 * built.
 */
package unnamed;

import android.content.Context;

public class HomeNewsAdConfig extends AdConfigBase {
    private static volatile HomeNewsAdConfig sInstance = null;

    private HomeNewsAdConfig(Context context) {
        super(context, "home_news_ad.prop");
    }

    public static HomeNewsAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HomeNewsAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new HomeNewsAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
