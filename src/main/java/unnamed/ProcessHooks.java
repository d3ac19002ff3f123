package unnamed;

import android.app.Application;

/**
 * Makes the application reachable from the very start of the process, before onCreate, for code
 * that has no Context at hand.
 */
public final class ProcessHooks {

    public static void init(Application application) {
        if (AppHolder.app == null) {
            AppHolder.init(application);
        }
    }
}
