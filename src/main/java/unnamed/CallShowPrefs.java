/*
 * Writes caller-show switches into the private "call_show" preferences, the file CallShowAdPrefs
 * and CallReminderConfig read.
 */
package unnamed;

import android.content.Context;

/**
 * The caller-show module's switches.
 */
public final class CallShowPrefs {

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("call_show", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
