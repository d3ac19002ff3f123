package unnamed;

import android.os.Bundle;

/**
 * Receives the cloud file watcher's events.
 */
public interface FileWatcherLogger {
    void log(Bundle extras);
}
