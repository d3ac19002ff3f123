/*
 * Singleton over the notify_ads.prop preferences. Each setting is read from a local key, and that
 * value is passed as the default to PropertyStore under a remote key, so a remote value wins when
 * present. It also pushes two remote switches into the flags NotifyHelper stores, and reset
 * replaces the instance before applying both switches again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class NotifyAdConfig extends BasePrefs {
    public Context context;
    private static volatile NotifyAdConfig instance;
    public PropertyStore remoteConfig;

    private NotifyAdConfig(Context context) {
        super(context, "notify_ads.prop");
        this.context = context.getApplicationContext();
        remoteConfig = new PropertyStore();
    }

    public static NotifyAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyAdConfig.class) {
                if (instance == null) {
                    instance = new NotifyAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (NotifyAdConfig.class) {
            instance = new NotifyAdConfig(context.getApplicationContext());
            instance.applyForceNotifySwitch();
            instance.applyInterNotifySwitch();
        }
    }

    /**
     * Tri-state switch: a positive value forces notifications on, a negative one forces them off,
     * and zero leaves the stored flag untouched. With DebugFlags enabled the value becomes -1,
     * which turns them off.
     */
    public final void applyForceNotifySwitch() {
        int def = getInt("notify.force.enable", 0);
        int enable = remoteConfig.getInt(this.context, "XG9OKIh", def);

        if (DebugFlags.isEnabled()) {
            enable = -1;
        }

        if (enable > 0) {
            NotifyHelper.setNotifyEnabled(this.context, true);
        } else if (enable < 0) {
            NotifyHelper.setNotifyEnabled(this.context, false);
        }
    }

    /**
     * Same tri-state rule as the forced switch, applied to the interstitial flag and without the
     * debug override.
     */
    public final void applyInterNotifySwitch() {
        int def = getInt("no.inter.f.e", 0);
        int enable = remoteConfig.getInt(this.context, "QHFNmJk", def);
        if (enable > 0) {
            NotifyHelper.setInterNotifyEnabled(this.context, true);
        } else if (enable < 0) {
            NotifyHelper.setInterNotifyEnabled(this.context, false);
        }
    }

    public final String getStringOrDefault(String key, String def) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            value = def;
        }
        return value;
    }

    public final boolean isEnabled() {
        int def = getInt("enable", 0);
        int enable = remoteConfig.getInt(context, "wPpvxIm", def);
        return enable == 1;
    }

    public final long getIntervalMinutes() {
        // The interval defaults to 60 minutes when neither the local key nor the remote key
        // supplies one.
        long def = getLong("interval_m", 60);
        return remoteConfig.getLong(context, "sJQ9He", def);
    }

    public final boolean isLoadEnabled() {
        int def = getInt("l.w.e", 1);
        int enable = remoteConfig.getInt(context, "tTt24W", def);
        return enable == 1;
    }

    public final boolean isNoAdInstallEnabled() {
        int enable = getIntConfig("no.ad.l.i.a.e", "RGTWStG", 1);
        // Values outside 0..1 count as 1, so only an explicit 0 turns this off.
        if (enable < 0 || enable > 1) {
            enable = 1;
        }
        return enable == 1;
    }

    public final long getNoAdInstallDelayMs() {
        long defaultDelay = 3;
        long delaySecond = getIntConfig("no.ad.l.i.a.d", "9Pyy5jR", (int) defaultDelay);
        // Negative delays fall back to 3 seconds. For example, a configured 5 gives 5000 ms.
        if (delaySecond < 0) {
            delaySecond = defaultDelay;
        }

        return delaySecond * 1000L;
    }

    public final long getLongConfig(String key, String configKey, long def) {
        long value = getLong(key, def);
        value = remoteConfig.getLong(context, configKey, value);
        return value;
    }

    /**
     * Two-level lookup shared by the int settings: the local preference first, then the remote key
     * with that value as its default.
     */
    public final int getIntConfig(String key, String configKey, int def) {
        int value = getInt(key, def);
        value = remoteConfig.getInt(context, configKey, value);
        return value;
    }
}
