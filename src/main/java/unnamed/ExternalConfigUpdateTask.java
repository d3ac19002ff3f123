/*
 * Runnable that records a config file name with UpdateProvider, then runs ExternalConfig.update,
 * both on the application-wide context, so no caller context is needed.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class ExternalConfigUpdateTask implements Runnable {
    final String filename;

    public ExternalConfigUpdateTask(String filename) {
        this.filename = filename;
    }

    @Override
    public final void run() {
        UpdateProvider.pushUpdateFilename(SuperBrowserApplication.appContext, this.filename);
        ExternalConfig.update(SuperBrowserApplication.appContext);
    }
}
