package unnamed;

import android.content.Context;

/**
 * The search notification's cloud config (s_notify_global.prop).
 */
public final class NotifyConfig extends BasePrefs {
    private static NotifyConfig instance;

    private NotifyConfig(Context context) {
        super(context, "s_notify_global.prop");
    }

    /** Reads the file again, so a newly downloaded copy takes effect. */
    public static synchronized void reload(Context context) {
        if (instance == null) {
            instance = new NotifyConfig(context.getApplicationContext());
        } else {
            instance.reload();
        }
    }
}
