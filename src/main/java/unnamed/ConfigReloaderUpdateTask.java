/*
 * Runs ConfigReloader.reload with the application's context as a Runnable.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class ConfigReloaderUpdateTask implements Runnable {
    @Override
    public final void run() {
        ConfigReloader.reload(SuperBrowserApplication.appContext);
    }
}
