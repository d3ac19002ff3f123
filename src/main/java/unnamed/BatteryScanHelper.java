/*
 * Turns the process scan results of a ProcessCleaner into a list of app icon entries for a UI
 * listener. The constructor keeps the application context and creates the scanner with this object
 * as its ScanListener, so finished scans arrive in onScanFinished. There the process list is
 * filtered to drop null entries and those whose isWhiteApp is true. Each remaining package name
 * becomes an AppEntry that holds only its icon, and the list is handed to listener if one is set.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

public final class BatteryScanHelper implements ProcessCleaner.ScanListener {

    public ProcessCleaner scanner;
    /**
     * Set by the caller after construction; while it is null, finished scans are still logged and
     * built but not delivered.
     */
    public ScanResultListener listener;

    private Context context = null;

    public BatteryScanHelper(Context context) {
        // Holding the application context rather than the caller's context keeps the helper from
        // retaining a short-lived context such as an Activity.
        this.context = context.getApplicationContext();
        scanner = new ProcessCleaner(this.context, this);
    }


    public interface ScanResultListener {
        void onResult(List<AppModels.AppEntry> entryList);
    }

    @Override
    public void onScanFinished(long canFreedmemory, int canFreedProcessCount, List<ProcessRunningInfo> mProcessRunningInfos) {
        Log.i("BatteryScanHelper", "onScanFinished canFreedmemory=" + canFreedmemory + ";canFreedProcessCount="
                + canFreedProcessCount);

        final List<ProcessRunningInfo> child;
        child = new ArrayList<>();
        // A null or empty list leaves child empty, so the listener then receives an empty list
        // rather than null.
        if (mProcessRunningInfos != null && mProcessRunningInfos.size() > 0) {
            for (ProcessRunningInfo info : mProcessRunningInfos) {
                if (info != null && !info.isWhiteApp()) {
                    child.add(info);
                }
            }
        }

        Log.d("BatteryScanHelper", "onScanFinished 通知UI展示扫描界面。提醒用户清理。");
        List<AppModels.AppEntry> appEntryList = new ArrayList<>();
        for (ProcessRunningInfo info : child) {
            AppModels.AppEntry appEntry = new AppModels.AppEntry();
            // The icon can be null when the package can't be found; the entry is still added, so
            // the result size equals the filtered process count.
            appEntry.icon = getAppIcon(context, info.packageName);
            appEntryList.add(appEntry);
        }

        if (listener != null) {
            listener.onResult(appEntryList);
        }

    }


    /**
     * Looks the package up through PackageManager and loads its icon; a NameNotFoundException is
     * printed and null is returned.
     */
    private static Drawable getAppIcon(Context ctx, String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
