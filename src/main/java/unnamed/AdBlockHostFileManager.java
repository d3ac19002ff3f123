/*
 * Keeps one process-wide manager that checks for a downloaded hosts.txt in the app's private files
 * and refreshes that file in the background. downloadHostFile records the time of the attempt,
 * then on a TaskExecutor thread fetches the list from the URL stored under the remote
 * "adblock.url" key. Only when that download reports success does it empty the static AdBlockHosts
 * set and store the remote file version code, so the next load reads the new file.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class AdBlockHostFileManager {
    private static AdBlockHostFileManager instance;
    /**
     * Holds the application context rather than the caller's, so the long-lived singleton does not
     * keep an activity alive.
     */
    public Context appContext;
    private HostFileDownloader hostDownloader;
    public BrowserCommonPrefs remoteConfig = null;

    public static synchronized AdBlockHostFileManager getInstance(Context context) {
        AdBlockHostFileManager adBlockHostFileManager;
        synchronized (AdBlockHostFileManager.class) {
            if (instance == null) {
                instance = new AdBlockHostFileManager(context);
            }
            adBlockHostFileManager = instance;
        }
        return adBlockHostFileManager;
    }

    private AdBlockHostFileManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.remoteConfig = BrowserCommonPrefs.getInstance(context);
        this.hostDownloader = new HostFileDownloader(context);
    }

    /**
     * Opens hosts.txt from private storage and closes it straight away. A missing file leaves the
     * stream null, so the result is false.
     */
    public final boolean hasHostFile() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = this.appContext.openFileInput("hosts.txt");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return fileInputStream != null;
    }

    public final void downloadHostFile() {
        try {
            // The timestamp is written before the download starts, so it marks the attempt whether
            // or not the download succeeds. A failure to write it is ignored.
            PrefsReader.putLong(this.appContext, "service_process_sp", "sp_download_host_file_time_new", System.currentTimeMillis());
        } catch (Exception e) {
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                if (AdBlockHostFileManager.this.hostDownloader.download(AdBlockHostFileManager.this.remoteConfig.get("adblock.url"))) {
                    AdBlockHosts.getInstance();
                    AdBlockHosts.clearHosts();
                    // The stored version falls back to 1 when the remote config has no value for
                    // the key.
                    PrefsHelper.putInt(AdBlockHostFileManager.this.appContext, "sp_adblock_host_file_version_code_new", AdBlockHostFileManager.this.remoteConfig.getInt("adblock.file_version_code", 1));
                }
            }
        });
    }
}
