package unnamed;

/**
 * Only refreshes ReminderConfig, without the reminder steps of ConfigUpdater$1.
 */
public final class ConfigUpdater$2 implements Runnable {
    @Override
    public final void run() {
        ReminderConfig.getInstance().refresh();
    }
}
