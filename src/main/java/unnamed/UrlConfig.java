package unnamed;

import android.content.Context;

/**
 * Server addresses from url_config.prop (crash upload, policy pages).
 */
public final class UrlConfig extends BasePrefs {

    private static UrlConfig instance;

    private UrlConfig(Context context) {
        super(context, "url_config.prop");
    }

    public static synchronized UrlConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UrlConfig(context.getApplicationContext());
        }
        return instance;
    }

    /** The base of the policy and terms pages. */
    public static String getBaseUrl(Context context) {
        return getInstance(context).get("policy.base.url", "");
    }
}
