package unnamed;

import android.content.Context;

/**
 * The connection control strategy's config (con_str.prop): "cs.enable" turns it on, and
 * "cs.limit.no.wifi" limits the ad modules while Wi-Fi is down.
 */
public final class ControlStrategyConfig extends BasePrefs {

    private static ControlStrategyConfig instance;
    public final Context context;
    /**
     * Remote values that override the file's, key by key.
     */
    public final PropertyStore remote = new PropertyStore();

    private ControlStrategyConfig(Context context) {
        super(context, "con_str.prop");
        this.context = context;
    }

    public static synchronized ControlStrategyConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ControlStrategyConfig(context.getApplicationContext());
        }
        return instance;
    }

    public static void reload(Context context) {
        getInstance(context).reload();
    }
}
