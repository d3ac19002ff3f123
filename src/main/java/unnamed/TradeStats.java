/*
 * Static wrappers that send events to the trade_module Analytics tracker, either by id with a
 * Bundle or by category, action and label.
 */
package unnamed;

import android.os.Bundle;

public final class TradeStats {
    private static Analytics tracker = Analytics.getInstance("trade_module");

    public static void logEvent(int eventId, Bundle bundle) {
        // Both methods skip logging when the tracker is null.
        if (tracker != null) {
            tracker.logEvent(eventId, bundle);
        }
    }

    public static void logEvent(String category, String action, String label) {
        if (tracker != null) {
            tracker.logEvent(category, action, label);
        }
    }

}
