package unnamed;

import android.os.Bundle;

/**
 * Sends the guide's events to the host's logger.
 */
public final class GuideStats {

    public static void log(int behaviour, Bundle bundle) {
        GuideConfig.Callback callback = GuideConfig.getInstance().callback;
        if (callback != null) {
            callback.log(behaviour, bundle);
        }
    }
}
