package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * Overlay and accessibility checks behind the locker's window mode and permission guide.
 */
public final class WindowPermissionChecker {

    public static boolean canDrawOverlays(Context context) {
        try {
            return Settings.canDrawOverlays(context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether an accessibility service of this package is switched on.
     */
    public static boolean isAccessibilityGranted(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    /**
     * How many installed apps, this one included, ask to draw over other apps; more than one means
     * another lock screen may cover this one.
     */
    public static int countOverlayWindows(Context context, String packageName) {
        int count = 0;
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                if (pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", app.packageName) == PackageManager.PERMISSION_GRANTED
                        || app.packageName.equals(packageName)) {
                    count++;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return count;
    }
}
