package unnamed;

import android.content.Context;

/**
 * Whether the user lets crash reports be uploaded ("personal_data" preferences, key
 * crash_upload; CrashUploadWriter changes it). On until the user revokes it.
 */
public final class CrashUploadChecker {
    static final String FILE = "personal_data";
    static final String KEY = "crash_upload";

    public static boolean isCrashUploadEnabled(Context context) {
        return PrefsReader.getBoolean(context, FILE, KEY, true);
    }
}
