package unnamed;

import android.content.Context;

/**
 * The Facebook helper's config (fb_helper.prop): "c.fb.hp.e" turns the package watch on, and
 * "c.fb.hp.pkgs" lists the packages it watches, comma-separated.
 */
public final class FbHelperConfig extends BasePrefs {

    private static FbHelperConfig instance;

    private FbHelperConfig(Context context) {
        super(context, "fb_helper.prop");
    }

    public static synchronized FbHelperConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FbHelperConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getPackageList() {
        return getString("c.fb.hp.pkgs", "");
    }
}
