package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * Carries the filename to pushUpdateFilename on whichever thread runs this task.
 */
public final class ConfigUpdater$6 implements Runnable {
    final String filename;

    public ConfigUpdater$6(String str) {
        this.filename = str;
    }

    @Override
    public final void run() {
        UpdateProvider.pushUpdateFilename(SuperBrowserApplication.appContext, this.filename);
    }
}
