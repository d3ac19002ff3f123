package unnamed;

import android.content.Context;

/**
 * Whether the call reminder is switched on; off until the user turns it on.
 */
public final class CallReminderConfig {

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("call_show", Context.MODE_PRIVATE)
                .getBoolean("sp_key_call_reminder_enable", false);
    }
}
