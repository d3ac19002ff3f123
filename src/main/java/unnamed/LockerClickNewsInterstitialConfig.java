/*
 * Holds one AdConfigBase instance backed by "locker_click_news_interstitial.prop", created on
 * first use under the class lock.
 */
package unnamed;

import android.content.Context;

/**
 * 配置类
 */
public class LockerClickNewsInterstitialConfig extends AdConfigBase {

    private static LockerClickNewsInterstitialConfig instance;

    public static LockerClickNewsInterstitialConfig getInstance(Context context) {
        synchronized (LockerClickNewsInterstitialConfig.class) {
            if (instance == null) {
                instance = new LockerClickNewsInterstitialConfig(context);
            }
            return instance;
        }
    }

    /**
     * Replaces the instance unconditionally; code that kept the previous object still uses that
     * object.
     */
    public static void resetInstance(Context context) {
        instance = new LockerClickNewsInterstitialConfig(context);
    }

    private LockerClickNewsInterstitialConfig(Context context) {
        super(context, "locker_click_news_interstitial.prop");
    }
}
