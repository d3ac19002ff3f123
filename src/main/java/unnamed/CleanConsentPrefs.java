package unnamed;

import android.content.Context;

/**
 * Settings of the notification-clean feature read from "notify_clean_ads.prop". A local value is
 * the default of the cloud lookup through config (remoteConfig is the same store).
 */
public final class CleanConsentPrefs extends BasePrefs {
    private static CleanConsentPrefs instance;
    public final Context context;
    public final PropertyStore config = new PropertyStore();
    public final PropertyStore remoteConfig = config;

    private CleanConsentPrefs(Context context) {
        super(context, "notify_clean_ads.prop");
        this.context = context;
    }

    public static synchronized CleanConsentPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new CleanConsentPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /** Only exactly 1 counts as enabled; the default is 0. */
    public boolean isEnabled() {
        return getInt("enable", 0) == 1;
    }
}
