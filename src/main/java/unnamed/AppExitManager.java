/*
 * A process-wide singleton that keeps the application context, so a reload can name the app-exit
 * prop file to PropDispatcher without the caller's Context; the clearance file goes through the
 * same dispatch but needs no instance.
 */
package unnamed;

import android.content.Context;

/**
 * The app-exit module's config: its files' readers are told when the cloud replaces them.
 */
public final class AppExitManager {

    private static AppExitManager instance;
    private final Context context;

    private AppExitManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppExitManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppExitManager(context);
        }
        return instance;
    }

    public void reloadConfig() {
        PropDispatcher.dispatch(context, "app_exit.prop");
    }

    public static void reloadClearance(Context context) {
        PropDispatcher.dispatch(context, "clearance_pl.prop");
    }
}
