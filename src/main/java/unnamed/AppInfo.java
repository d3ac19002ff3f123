/*
 * Reads this app's own version code, 0 when the package lookup fails.
 */
package unnamed;

import android.content.Context;

/**
 * Facts about this app.
 */
public final class AppInfo {

    public static int getVersionCode(Context context) {
        return AppInstallChecker.getVersionCode(context, context.getPackageName());
    }
}
