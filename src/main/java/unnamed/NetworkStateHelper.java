/*
 * Implements the download code's host callbacks on top of Android system services. Connectivity
 * checks read the active network, notifications go through NotificationManager, and package checks
 * go to PackageManager. The caller also stores a timestamp, the worker thread and the task map
 * here. getTaskId needs both setWorkerThread and setDownloadTasks to have been called first, and
 * returns null otherwise.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

/**
 * The host callbacks of the download code on the real system: network state, notifications and
 * installed packages, plus the timestamp, worker thread and task map the callers hand it.
 */
public class NetworkStateHelper implements HostCallbacks {
    private final Context context;
    private long timestamp;
    private Thread workerThread;
    private Map<Long, DownloadTask> downloadTasks;

    public NetworkStateHelper(Context context) {
        // The application context is preferred when present, so the system-service lookups below
        // use it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isPackageInstalled(int userId, String packageName) throws PackageManager.NameNotFoundException {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception reaches the caller instead of a false result.
        return context.getPackageManager().getPackageInfo(packageName, 0) != null;
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service cannot be had, and also when there is no active
        // network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @Override
    public NetworkInfo getNetworkInfo() {
        return getActiveNetworkInfo();
    }

    @Override
    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void showNotification(long id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The long id is cast to int, which keeps only its low 32 bits; for example,
            // 4294967297L posts as id 1.
            manager.notify((int) id, notification);
        }
    }

    /** The id of the download task running on the current worker thread, or null. */
    @Override
    public Long getTaskId() {
        // Only the thread registered through setWorkerThread gets an answer; other threads, or an
        // unset map, get null.
        if (downloadTasks == null || Thread.currentThread() != workerThread) {
            return null;
        }
        // The first running task in the map's iteration order wins, so with several tasks running
        // the result depends on the map's ordering.
        for (Map.Entry<Long, DownloadTask> entry : downloadTasks.entrySet()) {
            if (entry.getValue().running) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setWorkerThread(Thread thread) {
        this.workerThread = thread;
    }

    @Override
    public void setDownloadTasks(Map<Long, DownloadTask> tasks) {
        this.downloadTasks = tasks;
    }
}
