package unnamed;

import android.preference.PreferenceManager;

/**
 * Reads the default preferences file on a background thread while the application starts, so
 * the first reads on the main thread find it in memory.
 */
public final class StartupPreloader {

    public static void preload() {
        if (ContextInstaller.base == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getDefaultSharedPreferences(ContextInstaller.base);
            }
        }, "startup-preload").start();
    }
}
