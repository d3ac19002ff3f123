/*
 * Runs ConfigRefresher.refresh with the application's context as a Runnable.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class ConfigRefresherUpdateTask implements Runnable {
    @Override
    public final void run() {
        ConfigRefresher.refresh(SuperBrowserApplication.appContext);
    }
}
