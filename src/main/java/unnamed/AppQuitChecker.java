package unnamed;

import android.content.SharedPreferences;

/**
 * Whether the app-quit feature is switched on; off until the user turns it on.
 */
public final class AppQuitChecker {

    public static boolean isEnabled(SharedPreferences settings) {
        return settings != null && settings.getBoolean("sp_key_app_quit_enable", false);
    }
}
