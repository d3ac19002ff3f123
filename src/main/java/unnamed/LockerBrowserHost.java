package unnamed;

import android.content.Context;

/**
 * The browser as host of the lock screen's search and links.
 */
public final class LockerBrowserHost {

    final Context context;

    public LockerBrowserHost(Context context) {
        this.context = context.getApplicationContext();
    }
}
