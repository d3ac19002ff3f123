package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * Regions where ad blocking stays off, read from "adblock_region.prop": one line per region code
 * with any non-empty value. Without the file no region is listed.
 */
public final class AdBlockRegionConfig extends BasePrefs {
    private static AdBlockRegionConfig instance;

    private AdBlockRegionConfig() {
        super(SuperBrowserApplication.appContext, "adblock_region.prop");
    }

    public static synchronized AdBlockRegionConfig getInstance() {
        if (instance == null) {
            instance = new AdBlockRegionConfig();
        }
        return instance;
    }
}
