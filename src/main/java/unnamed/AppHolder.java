package unnamed;

import android.app.Application;

/**
 * The running Application, for code that has no Context at hand.
 */
public final class AppHolder {
    public static Application app;

    public static void init(Application application) {
        app = application;
    }
}
