package unnamed;

import android.content.Context;

/**
 * The account and share service settings, from asset account_global.prop: account.server (the
 * account server's base url, ending in "/"), share.host, and the profile's manage-page flags
 * d.m.t.s and d.b.u.
 */
public final class ShareConfig extends BasePrefs {
    static final String DEFAULT_SERVER = "http://account.example/account/";
    private static volatile ShareConfig instance;

    private ShareConfig(Context context) {
        super(context, "account_global.prop");
    }

    public static ShareConfig of(Context context) {
        if (instance == null) {
            synchronized (ShareConfig.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new ShareConfig(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public static ShareConfig getInstance(Context context) {
        return of(context);
    }

    public String getServerUrl() {
        return get("account.server", DEFAULT_SERVER);
    }

    public String getShareHost() {
        return get("share.host", DEFAULT_SERVER);
    }
}
