package unnamed;

/**
 * Only refreshes ReminderConfig, without the reminder steps of ReminderUpdateTask.
 */
public final class ReminderConfigUpdateTask implements Runnable {
    @Override
    public final void run() {
        ReminderConfig.getInstance().refresh();
    }
}
