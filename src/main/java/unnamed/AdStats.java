package unnamed;

import android.os.Bundle;

/** Logs ad events on the "ads" channel; direct ones go out at once rather than batched. */
public final class AdStats {
    public static void report(int behaviour, Bundle extras) {
        Analytics.get("ads").logEvent(behaviour, extras);
    }

    public static void reportDirect(int behaviour, Bundle extras) {
        Analytics.get("ads").sendEvent(behaviour, extras);
    }
}
