package unnamed;

import android.content.Context;

/**
 * Whether the notification-bar ads may show (turned off while the control strategy limits ads).
 */
public final class NotifyAdSwitch {

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("notify_ads", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }
}
