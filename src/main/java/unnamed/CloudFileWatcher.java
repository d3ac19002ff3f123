/*
 * Runs one FileObserver per process over the files directory. When cloud_values.prop is written or
 * moved in, PropDispatcher notifies its readers, and a reload event is logged if a logger is set.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches the app's files/ folder, where the cloud drops replaced config files, for the cloud
 * values file (cloud_values.prop); when it changes, its readers are told (PropDispatcher).
 */
public final class CloudFileWatcher {

    static final String FILE = "cloud_values.prop";
    private static FileWatcherLogger logger;
    private static CloudFileWatcher instance;

    private final Context context;
    private FileObserver observer;

    private CloudFileWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setLogger(FileWatcherLogger fileWatcherLogger) {
        logger = fileWatcherLogger;
    }

    public static synchronized CloudFileWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFileWatcher(context);
        }
        return instance;
    }

    public synchronized void start() {
        // A second start does nothing. The field also keeps the observer reachable, since a
        // FileObserver that is garbage collected stops reporting.
        if (observer != null) {
            return;
        }
        // CLOSE_WRITE catches a file written in place, and MOVED_TO catches a file renamed into
        // the folder.
        observer = new FileObserver(new File(context.getFilesDir().getPath()), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                // path is relative to the watched folder, so it is compared with the bare file
                // name. A null path does not match.
                if (handles(path)) {
                    reload();
                }
            }
        };
        observer.startWatching();
    }

    public boolean handles(String fileName) {
        return FILE.equals(fileName);
    }

    public void reload() {
        PropDispatcher.dispatch(context, FILE);
        // The logger is static and optional, so setLogger may be called before or after start.
        if (logger != null) {
            Bundle extras = new Bundle();
            extras.putString("name_s", "cloud_file_reload");
            extras.putString("text_s", FILE);
            logger.log(extras);
        }
    }
}
