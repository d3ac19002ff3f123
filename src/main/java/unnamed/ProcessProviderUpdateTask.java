/*
 * Passes a config file name to UpdateProvider.pushUpdateFilename with the application's static
 * context, on whatever thread runs the task.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class ProcessProviderUpdateTask implements Runnable {
    final String filename;

    public ProcessProviderUpdateTask(String filename) {
        this.filename = filename;
    }

    @Override
    public final void run() {
        UpdateProvider.pushUpdateFilename(SuperBrowserApplication.appContext, this.filename);
    }
}
