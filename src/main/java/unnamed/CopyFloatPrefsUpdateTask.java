package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class CopyFloatPrefsUpdateTask implements Runnable {
    final String filename;

    public CopyFloatPrefsUpdateTask(String filename) {
        this.filename = filename;
    }

    @Override
    public final void run() {
        // Reports the filename first, then updates CopyFloatPrefs and resets it, in that order.
        UpdateProvider.pushUpdateFilename(SuperBrowserApplication.appContext, this.filename);
        CopyFloatPrefs.update(SuperBrowserApplication.appContext);
        CopyFloatPrefs.reset(SuperBrowserApplication.appContext);
    }
}
