/*
 * Reads redpack settings from the redpack_global.prop store through a lazily created singleton.
 */
package unnamed;

import android.content.Context;

/**
 * Property store for the redpack global configuration.
 */
public class RedpackGlobalConfig extends BasePropertyStore {
    private static RedpackGlobalConfig instance;
    private static final boolean DEBUG = DebugConfig.DEBUG;

    private RedpackGlobalConfig(Context context) {
        super(context, "redpack_global.prop", "UTF-8", true);
    }

    public static RedpackGlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (RedpackGlobalConfig.class) {
                if (instance == null) {
                    // It is built with the application context so the shared instance does not
                    // hold an activity.
                    instance = new RedpackGlobalConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final boolean isRedpackEnabled() {
        // A missing key counts as enabled because the default is 1; only an explicit 0 disables
        // it.
        return getInt("redpack.enable", 1) != 0;
    }
}
