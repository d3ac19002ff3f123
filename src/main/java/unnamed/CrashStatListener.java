package unnamed;

import android.os.Bundle;

/**
 * Receives the crash reporter's events.
 */
public interface CrashStatListener {
    void log(int behaviour, String arg, Bundle extras);
}
