package unnamed;

import android.os.Bundle;

import org.alex.analytics.AlexEvents;

/**
 * Hands the extended events of LockerAnalytics to the analytics SDK.
 */
public final class StatsDispatcher {
    private static final String TAG = "browser";

    public static void dispatch(int nameId, Bundle extra) {
        AlexEvents.record(TAG, String.valueOf(nameId), extra);
    }

    /** Flags go out as flag1_s and flag2_s. */
    public static void dispatchTriple(String name, String flag1, String flag2) {
        Bundle bundle = new Bundle();
        bundle.putString("flag1_s", flag1);
        bundle.putString("flag2_s", flag2);
        AlexEvents.record(TAG, name, bundle);
    }
}
