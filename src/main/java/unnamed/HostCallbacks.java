/*
 * Interface the host implements so the download code can check package installs and network state,
 * get the task id, post notifications, and hand over its timestamp, worker thread and id-keyed
 * download tasks.
 */
package unnamed;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

import java.util.Map;

/**
 * 系统宿主所提供的一些回调接口
 */

public interface HostCallbacks {

    public boolean isPackageInstalled(int userId, String packageName) throws PackageManager.NameNotFoundException;

    public NetworkInfo getNetworkInfo();

    public boolean isNetworkAvailable();

    public void showNotification(long id, Notification notification);

    public Long getTaskId();

    public void setTimestamp(long timestamp);

    public long getTimestamp();

    public void setWorkerThread(Thread thread);

    public void setDownloadTasks(Map<Long, DownloadTask> tasks);

}
