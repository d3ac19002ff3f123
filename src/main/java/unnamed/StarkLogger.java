/*
 * Forwards events to an Analytics logger tagged "StarkSDK", either directly or through its
 * delegate's SDK logger. Both methods do nothing when the logger is null.
 */
package unnamed;

import android.os.Bundle;

public final class StarkLogger {
    private static Analytics sLogger = Analytics.forTag("StarkSDK");

    public static void logEvent(int key, Bundle bundle) {
        if (sLogger != null) {
            sLogger.logEvent(key, bundle);
        }
    }

    public static void logEventWithSdk(int key, Bundle bundle) {
        if (sLogger != null) {
            sLogger.getDelegate().getSdkLogger().logEvent(key, bundle);
        }
    }
}
