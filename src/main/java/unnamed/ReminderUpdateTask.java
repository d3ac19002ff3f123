package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * Refreshes ReminderConfig first, then shows the reminder and refreshes notifications.
 */
public final class ReminderUpdateTask implements Runnable {
    @Override
    public final void run() {
        ReminderConfig.getInstance().refresh();
        RemindScheduler.getInstance().showRemind(true);
        MillionaireReminder.refreshAndNotify(SuperBrowserApplication.appContext);
    }
}
