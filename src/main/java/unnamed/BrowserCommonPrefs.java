/*
 * Singleton view of the "browser_common_new.prop" settings, read through BasePrefs, that answers
 * two feature switches: ad blocking and mining blocking. getInstance builds the shared object
 * lazily, and reset swaps in a fresh one bound to the application context so later reads come from
 * a new BasePrefs load.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * 浏览器常用配置管理类
 */
public final class BrowserCommonPrefs extends BasePrefs {
    /**
     * 浏览器常用配置管理类实例
     */
    private static BrowserCommonPrefs instance;

    private BrowserCommonPrefs(Context context) {
        super(context, "browser_common_new.prop");
    }

    /**
     * Both the method and the inner block lock the class, so the null check and the creation
     * happen once even with concurrent callers; the context of the first caller is the one kept.
     */
    public static synchronized BrowserCommonPrefs getInstance(Context context) {
        BrowserCommonPrefs browserCommonPrefs;
        synchronized (BrowserCommonPrefs.class) {
            if (instance == null) {
                instance = new BrowserCommonPrefs(context);
            }
            browserCommonPrefs = instance;
        }
        return browserCommonPrefs;
    }

    /**
     * Replaces the shared instance; callers still holding the old reference keep reading the old
     * object.
     */
    public final synchronized void reset() {
        synchronized (BrowserCommonPrefs.class) {
            instance = null;
            instance = new BrowserCommonPrefs(SuperBrowserApplication.appContext);
        }
    }

    /**
     * 广告屏蔽是否开启
     * @return boolean true:开启广告屏蔽功能 false:关闭广告屏蔽功能
     */
    public final boolean shouldBlockAds() {
        // The cloud switch defaults to 1 (on) when the key is missing, and any other value turns
        // ad blocking off at once.
        boolean enabled = getInt("adblock.is_cloud_enable", 1) == 1;
        if (!enabled) {
            return false;
        }
        AdBlockRegionConfig config = AdBlockRegionConfig.getInstance();
        String region = RegionUtils.getRegion(SuperBrowserApplication.appContext);
        // Returns false whenever the current region has a non-empty entry in AdBlockRegionConfig;
        // e.g. switch 1 with an empty region, or a region with no entry, gives true.
        boolean regionConfigured = !TextUtils.isEmpty(region) && !TextUtils.isEmpty(config.get(region));
        return !regionConfigured;
    }

    /**
     * 挖矿屏蔽是否开启
     * @return boolean true:开启挖矿屏蔽功能 false:关闭挖矿屏蔽功能
     */
    public final boolean isMiningBlockEnabled() {
        return getInt("mining_block_enable", 1) == 1;
    }

    @Override
    public final String get(String key) {
        // Any exception from the base lookup is turned into "", so a failing read reaches callers
        // as an empty value instead of a throw.
        try {
            return super.get(key);
        } catch (Exception ignore) {
            return "";
        }
    }
}
