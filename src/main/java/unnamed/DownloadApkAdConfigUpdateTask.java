/*
 * Runnable that gets the DownloadApkAdConfig singleton, then calls init with the application
 * context.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class DownloadApkAdConfigUpdateTask implements Runnable {
    @Override
    public final void run() {
        DownloadApkAdConfig.getInstance();
        DownloadApkAdConfig.init(SuperBrowserApplication.appContext);
    }
}
