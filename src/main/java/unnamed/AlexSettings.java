package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * The user's consent to usage statistics (the "alex" analytics), kept in the "personal_data"
 * preferences. On until the user revokes it.
 */
public final class AlexSettings {
    private static final String FILE = "personal_data";

    public static boolean isEnabled() {
        return PrefsReader.getBoolean(SuperBrowserApplication.appContext, FILE, "alex", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsReader.putBoolean(SuperBrowserApplication.appContext, FILE, "alex", enabled);
    }
}
