package unnamed;

import android.content.Context;

/**
 * Keeps the application's base context from attachBaseContext on, for code that runs before
 * onCreate (process hooks, preloading).
 */
public final class ContextInstaller {

    public static Context base;

    public static void install(Context context) {
        base = context;
    }
}
