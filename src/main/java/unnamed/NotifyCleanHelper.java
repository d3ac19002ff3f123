package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Whether the notify-clean screen may scan and clean memory, and the record of the last clean.
 */
public final class NotifyCleanHelper {

    /**
     * Without the consent rule the clean always runs; with it, only once the user granted the
     * clean feature (FM_15) its data (MD_14, MD_44), as CleanConfig.reportPermissions records.
     */
    public static boolean isEnabled(Context context) {
        if (!CleanConfig.isCleanConsentEnabled(context)) {
            return true;
        }
        return EventReporter.isModuleGranted(context, "FM_15", new ArrayList<>(Arrays.asList("MD_14", "MD_44")));
    }

    /** The clean notification is offered again only an hour after the last notify clean. */
    public static boolean isDue(Context context) {
        long last = context.getSharedPreferences("notify_clean", Context.MODE_PRIVATE).getLong("last_clean_time", 0L);
        return Math.abs(System.currentTimeMillis() - last) >= 3600000L;
    }

    /** Records when the last notify clean finished. */
    public static void markDone(Context context) {
        context.getSharedPreferences("notify_clean", Context.MODE_PRIVATE).edit()
                .putLong("last_clean_time", System.currentTimeMillis()).apply();
    }
}
