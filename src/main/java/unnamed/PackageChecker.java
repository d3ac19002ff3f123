package unnamed;

import android.content.Context;

/** Whether an app is installed. */
public final class PackageChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return IoUtils.isAppInstalled(context, packageName);
    }
}
