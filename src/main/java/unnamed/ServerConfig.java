package unnamed;

import android.content.Context;

/**
 * The browser's own service hosts, from asset server_config.prop: credit.host (the check-in
 * service, no trailing "/") and credit.api.push.data (the score service). Read through the
 * context the account setup got (AccountSdk.config); before that every key takes its default.
 */
public final class ServerConfig {
    static final String DEFAULT_HOST = "http://credit.example";
    private static volatile ServerConfig instance;
    private final BasePrefs prefs;

    private ServerConfig(Context context) {
        prefs = context == null ? null : new BasePrefs(context, "server_config.prop");
    }

    public static ServerConfig getInstance() {
        ServerConfig config = instance;
        if (config == null || config.prefs == null) {
            config = new ServerConfig(AccountSdk.context());
            instance = config;
        }
        return config;
    }

    public String getCreditHost() {
        return get("credit.host", DEFAULT_HOST);
    }

    public String get(String key, String def) {
        return prefs == null ? def : prefs.get(key, def);
    }
}
