package unnamed;

import android.content.Context;

/**
 * Stores the user's choice on crash-report upload, read back by CrashUploadChecker.
 */
public final class CrashUploadWriter {
    public static void setCrashUploadEnabled(Context context, boolean enabled) {
        PrefsReader.putBoolean(context, CrashUploadChecker.FILE, CrashUploadChecker.KEY, enabled);
    }
}
