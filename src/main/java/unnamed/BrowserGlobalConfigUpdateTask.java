/*
 * Reloads the global config first and then applies its log flag to LogConfig, so the flag that is
 * read is the fresh one.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

public final class BrowserGlobalConfigUpdateTask implements Runnable {
    @Override
    public final void run() {
        BrowserGlobalConfig.getInstance(SuperBrowserApplication.appContext).reload();
        LogConfig.setEnabled(BrowserGlobalConfig.getInstance(SuperBrowserApplication.appContext).isLogEnabled());
    }
}
