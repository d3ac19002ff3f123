package unnamed;

import android.os.Bundle;

/**
 * Receives the credit and account screens' events (id and named values) when the host app sets
 * one; none is set by default.
 */
public interface CreditStatsTracker {
    void logEvent(int eventId, Bundle params);

    default void track(int eventId, Bundle params) {
        logEvent(eventId, params);
    }

    default void trackEvent(int eventId, Bundle params) {
        logEvent(eventId, params);
    }
}
