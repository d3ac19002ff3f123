package unnamed;

import android.content.Context;

/**
 * The account part's setup: the application fills the Config from config(context) and calls
 * init().
 */
public final class AccountSdk {
    static volatile Config config;

    public static final class Config {
        public final Context context;
        public AccountHost host;
        public AccountHost.Loader loader;
        public AccountHost.StatLogger statLogger;
        public int loginLayoutId;

        Config(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Config config(Context context) {
        Config newConfig = new Config(context);
        config = newConfig;
        return newConfig;
    }

    /**
     * Checks that config(context) ran first.
     */
    public static void init() {
        if (config == null) {
            throw new IllegalStateException("AccountSdk.config(context) first");
        }
    }

    /**
     * The application context given to config, or null before it.
     */
    static Context context() {
        return config == null ? null : config.context;
    }
}
