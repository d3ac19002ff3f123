/*
 * Lazily created, process-wide preferences store backed by the browser_locker.prop file through
 * BasePrefs.
 */
package unnamed;

import android.content.Context;

public class BrowserLockerPrefs extends BasePrefs {
    private static BrowserLockerPrefs instance = null;

    public static BrowserLockerPrefs getInstance(Context appContext) {
        // Double-checked locking: the outer check skips the lock once created, and the inner one
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (BrowserLockerPrefs.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold on to an
                    // Activity.
                    instance = new BrowserLockerPrefs(appContext.getApplicationContext(), "browser_locker.prop");
                }
            }
        }
        return instance;
    }

    private BrowserLockerPrefs(Context context, String propFileName) {
        super(context, propFileName);
    }
}
