/*
 * Checks each permission of the group in turn and answers false at the first one not granted, so
 * an empty group counts as held.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app holds every permission of a group. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
