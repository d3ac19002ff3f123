package unnamed;

import android.os.Bundle;

/**
 * Logs the guide's screen events: the parts name the screen or guide type first, then the action
 * and its detail.
 */
public final class EventTracker {

    private static final String[] KEYS = {"name_s", "type_s", "flag_s", "text_s"};

    public static void trackEvent(String... parts) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < parts.length && i < KEYS.length; i++) {
            bundle.putString(KEYS[i], parts[i]);
        }
        GuideStats.log(67240565, bundle);
    }
}
