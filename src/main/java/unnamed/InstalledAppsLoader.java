/*
 * Loads the installed non-system packages into AppEntry objects that hold a package name and icon,
 * behind a lazily created singleton bound to the application context. getAppInfos serves the
 * in-memory list while the last load time, stored in preferences, is under a minute old. Otherwise
 * it queries PackageManager under a class lock and replaces the list. packageCache keeps the last
 * PackageInfo for each package across loads.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppsLoader {

    private Context context;
    private List<PackageInfo> installedPackages;
    private volatile List<AppModels.AppEntry> appInfoList;
    private Map<String, PackageInfo> packageCache = new HashMap();
    private volatile static InstalledAppsLoader instance;

    private InstalledAppsLoader(Context context) {
        this.context = context;
    }


    public static InstalledAppsLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppsLoader.class) {
                if (instance == null) {
                    instance = new InstalledAppsLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final List<AppModels.AppEntry> getAppInfos() {
        if (context == null) {
            return null;
        }

        if (this.appInfoList == null) this.appInfoList = new ArrayList();

        // Reuse the cached list if it was loaded less than a minute ago.
        if (this.appInfoList.size() > 0) {
            long mLoadLastTime = LockerPrefs.getLong(this.context, "install_protect_time", 0L);
            long abs = System.currentTimeMillis() - mLoadLastTime;
            // The difference must be positive, so a stored time in the future forces a reload; an
            // empty list is always reloaded.
            if (abs > 0 && abs < 60000)
                return this.appInfoList;
        }

        synchronized (InstalledAppsLoader.class) {
            PackageManager packageManager = this.context.getPackageManager();
            try {
                this.installedPackages = packageManager.getInstalledPackages(0);
            } catch (Exception exception) {
                try {
                    // There is one retry after 500 ms; an exception thrown by the retry is not
                    // caught here and leaves the method.
                    Thread.sleep(500L);
                    this.installedPackages = packageManager.getInstalledPackages(0);
                } catch (InterruptedException exception1) {
                    exception1.printStackTrace();
                    Thread.currentThread().interrupt();
                    // On interruption the interrupt flag is restored and the previous list is
                    // returned unchanged.
                    return this.appInfoList;
                }
            }
            // A null or empty package list keeps the previous appInfoList.
            if (this.installedPackages != null && this.installedPackages.size() != 0) {
                List<AppModels.AppEntry> freshList = new ArrayList();
                LockerPrefs.putLong(this.context, "install_protect_time", System.currentTimeMillis());
                for (PackageInfo packageInfo : this.installedPackages) {
                    PackageInfo cachedInfo = this.packageCache.get(packageInfo.packageName);
                    // Bit 1 of the ApplicationInfo flags is FLAG_SYSTEM, so system apps are
                    // skipped.
                    if ((packageInfo.applicationInfo.flags & 1) != 1) {
                        AppModels.AppEntry appEntry = new AppModels.AppEntry();
                        appEntry.packageName = packageInfo.packageName;
                        appEntry.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        freshList.add(appEntry);
                        if (cachedInfo != null)
                            packageInfo.signatures = cachedInfo.signatures;
                        this.packageCache.put(packageInfo.packageName, packageInfo);
                    }
                }
                // A single assignment to the volatile field publishes the finished list, so
                // readers see either the old list or the complete new one.
                this.appInfoList = freshList;
            }
            return this.appInfoList;
        }
    }
}
