package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Reports events of the locker features on the default channel.
 */
public final class EventReporter {
    public static void report(int eventId, Bundle params) {
        Analytics.get("default").logEvent(eventId, params);
    }

    /**
     * A feature of a module shown to the user.
     */
    public static void logEvent(Context context, String module, String name) {
        Bundle params = new Bundle();
        params.putString("name_s", name);
        params.putString("category_s", module);
        report(67240565, params);
    }
}
