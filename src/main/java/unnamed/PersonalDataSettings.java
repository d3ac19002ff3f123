package unnamed;

import android.content.Context;

/**
 * The user's yes or no to personalised content and personalised ads ("personal_data"
 * preferences). Both are on until the user turns them off.
 */
public final class PersonalDataSettings {
    private static final String FILE = "personal_data";

    public static boolean isPersonalContentEnabled(Context context) {
        return PrefsReader.getBoolean(context, FILE, "personal_content", true);
    }

    public static void setPersonalContentEnabled(Context context, boolean enabled) {
        PrefsReader.putBoolean(context, FILE, "personal_content", enabled);
    }

    public static boolean isPersonalAdEnabled(Context context) {
        return PrefsReader.getBoolean(context, FILE, "personal_ad", true);
    }

    public static void setPersonalAdEnabled(Context context, boolean enabled) {
        PrefsReader.putBoolean(context, FILE, "personal_ad", enabled);
    }
}
