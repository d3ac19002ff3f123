package unnamed;

import android.content.Context;

/**
 * Battery checks of the charging screen.
 */
public final class BatteryStateUtils {

    private BatteryStateUtils() {
    }

    /** Battery predictions are made only with the battery data consent. */
    public static boolean isPredictAvailable(final Context context) {
        return GdprPermissions.hasPhonePermission(context);
    }
}
