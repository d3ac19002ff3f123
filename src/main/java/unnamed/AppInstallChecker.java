package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages.
 */
public final class AppInstallChecker {

    public static boolean isInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    /** The version code of the package, 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /** When this app was first installed, 0 when unknown. */
    public static long getInstallTime(Context context) {
        PackageInfo info = info(context, context.getPackageName());
        return info == null ? 0L : info.firstInstallTime;
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
