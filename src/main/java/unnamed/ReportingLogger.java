package unnamed;

import android.os.Bundle;

/**
 * Receives the reporting SDK's events.
 */
public interface ReportingLogger {
    void log(int behaviour, Bundle extras);
}
