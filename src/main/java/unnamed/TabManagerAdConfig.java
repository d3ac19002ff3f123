/*
 * Single config over tab_mgr_ad.prop. It is created under the class lock from the context passed
 * on the first call, and later contexts are ignored.
 */
package unnamed;

import android.content.Context;

public class TabManagerAdConfig extends AdConfigBase {
    private static TabManagerAdConfig sInstance;

    private TabManagerAdConfig(Context context) {
        super(context, "tab_mgr_ad.prop");
    }

    @Override
    public final boolean isRequestTypeEnabled() {
        return getInt("tabmanager.ad.request.type", 0) == 1;
    }

    public static TabManagerAdConfig getInstance(Context context) {
        TabManagerAdConfig tabManagerAdConfig;
        synchronized (TabManagerAdConfig.class) {
            if (sInstance == null) {
                sInstance = new TabManagerAdConfig(context);
            }
            tabManagerAdConfig = sInstance;
        }
        return tabManagerAdConfig;
    }
}
