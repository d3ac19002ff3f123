/*
 * Lists the packages of running processes with their PSS memory, marks the ones to spare (this
 * app, home launchers, the current keyboard and the packages the optimizer database lists), and
 * kills the rest with killBackgroundProcesses. startScan only measures; start and startClear scan,
 * kill and measure what they killed. The work runs on the calling thread, and only the listener
 * call is posted to the main thread, where the stopped flag set by stop can drop it. Memory is
 * summed in kilobytes and multiplied by 1024 just before the listener sees it.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the apps running in the background and how much memory they hold, and kills them on
 * request. Results come back on the main thread.
 */
public final class ProcessCleaner {
    /**
     * Application context, taken in the constructor so the cleaner does not hold on to an activity
     * or other shorter-lived Context.
     */
    private final Context context;
    private final ScanListener listener;
    /**
     * Bound to the main looper, so every listener call runs on the main thread whichever thread
     * started the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by stop and the start methods and read by the posted runnables on the main thread;
     * volatile so a stop from another thread is seen there.
     */
    private volatile boolean stopped;

    public ProcessCleaner(Context context, ScanListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Scans and cleans in one go; onScanFinished reports what the clean freed.
     */
    public void start() {
        // Reset at each run, so a cleaner stopped earlier reports again; a stop that comes during
        // the scan still wins, because the posted runnable checks the flag when it runs.
        stopped = false;
        final List<ProcessRunningInfo> killed = killBackground();
        // Every killed entry is non-whitelisted, so this is the sum of their PSS in KB.
        final long memory = totalMemory(killed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && listener != null) {
                    // KB to bytes: 2048 KB of PSS is reported as 2097152. The count here is the
                    // number of killed packages, so onScanFinished tells what was freed rather
                    // than what could be.
                    listener.onScanFinished(memory * 1024L, killed.size(), killed);
                }
            }
        });
    }

    public void stop() {
        // The flag drops results posted after this call; removing the callbacks drops those
        // already queued.
        stopped = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void startScan() {
        stopped = false;
        final List<ProcessRunningInfo> list = scan();
        final long memory = totalMemory(list);
        // Counts only non-whitelisted packages, while list still carries the whitelisted ones
        // marked by isWhiteApp, so count can be smaller than list.size().
        final int count = countCleanable(list);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && listener != null) {
                    listener.onScanFinished(memory * 1024L, count, list);
                }
            }
        });
    }

    /**
     * Kills every background app that is not whitelisted.
     */
    public void startClear() {
        stopped = false;
        final List<ProcessRunningInfo> killed = killBackground();
        final long memory = totalMemory(killed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && listener != null) {
                    listener.onCleared(memory * 1024L, killed.size(), killed);
                }
            }
        });
    }

    public void stopClear() {
        stop();
    }

    /**
     * Scans afresh, asks the system to kill each non-whitelisted package and returns those
     * entries; whitelisted packages stay running and are left out of the result.
     */
    private List<ProcessRunningInfo> killBackground() {
        final List<ProcessRunningInfo> killed = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessRunningInfo info : scan()) {
            if (!info.isWhiteApp()) {
                am.killBackgroundProcesses(info.packageName);
                killed.add(info);
            }
        }
        return killed;
    }

    private List<ProcessRunningInfo> scan() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // May be null; then no package is found and the scan returns an empty list.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // LinkedHashMap keeps packages in the order their first process was listed.
        Map<String, Long> memoryByPackage = new LinkedHashMap<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList == null) {
                    continue;
                }
                // Stays 0 when the memory query throws or returns nothing, so that process's
                // packages are still listed, with no memory added.
                long kb = 0;
                try {
                    Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{process.pid});
                    if (info != null && info.length > 0 && info[0] != null) {
                        kb = info[0].getTotalPss();
                    }
                } catch (Exception e) {
                    // no memory figure for this process
                }
                // Each package of a process gets the whole process PSS: a 3000 KB process shared
                // by two packages adds 3000 to both, and a package running in two processes sums
                // both.
                for (String pkg : process.pkgList) {
                    Long old = memoryByPackage.get(pkg);
                    memoryByPackage.put(pkg, (old == null ? 0 : old) + kb);
                }
            }
        }
        // Built once per scan, so a change to the optimizer white list shows on the next scan.
        Set<String> white = whiteList();
        List<ProcessRunningInfo> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : memoryByPackage.entrySet()) {
            list.add(new ProcessRunningInfo(e.getKey(), e.getValue(), white.contains(e.getKey())));
        }
        return list;
    }

    /** This app, the launchers, the current keyboard and the task manager's white list. */
    private Set<String> whiteList() {
        Set<String> white = new HashSet<>();
        white.add(context.getPackageName());
        // Opened and closed on each call just to read the white packages.
        OptimizerDbHelper optimizerDb = new OptimizerDbHelper(context);
        white.addAll(optimizerDb.getWhitePackages());
        optimizerDb.close();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(home, 0);
        if (launchers != null) {
            for (ResolveInfo info : launchers) {
                white.add(info.activityInfo.packageName);
            }
        }
        // The setting holds a component name, package then '/' then class; only the part before
        // the first '/' is kept, so pkg/.Ime gives pkg.
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (ime != null && ime.contains("/")) {
            white.add(ime.substring(0, ime.indexOf('/')));
        }
        return white;
    }

    /**
     * Whitelisted entries add nothing, so for a scan list this is what a clean could free.
     */
    private static long totalMemory(List<ProcessRunningInfo> list) {
        long total = 0;
        for (ProcessRunningInfo info : list) {
            if (!info.isWhiteApp()) {
                total += info.memory;
            }
        }
        return total;
    }

    private static int countCleanable(List<ProcessRunningInfo> list) {
        int count = 0;
        for (ProcessRunningInfo info : list) {
            if (!info.isWhiteApp()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scan and clean results; memory in bytes. A listener overrides the calls it needs.
     */
    public interface ScanListener {
        /**
         * canFreedMemory is in bytes; list holds every scanned package for startScan but only the
         * killed ones for start.
         */
        default void onScanFinished(long canFreedMemory, int canFreedProcessCount, List<ProcessRunningInfo> list) {
        }

        default void onCleared(long freedMemory, int killedProcessCount, List<ProcessRunningInfo> list) {
        }
    }
}
