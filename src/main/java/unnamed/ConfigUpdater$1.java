package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * Refreshes ConfigCache first, then shows the reminder and refreshes notifications.
 */
public final class ConfigUpdater$1 implements Runnable {
    @Override
    public final void run() {
        ConfigCache.getInstance().refresh();
        RemindScheduler.getInstance().showRemind(true);
        ReminderNotifier.refreshAndNotify(SuperBrowserApplication.appContext);
    }
}
