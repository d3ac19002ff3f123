/*
 * Holds display and retry settings plus a delay in minutes read from a ConfigProvider.
 * DelayedTask, scheduled on a Timer, rechecks that delay when it fires and either reschedules
 * itself for the extra minutes or runs its Runnable.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class TimedRetry {
    public static final class Holder {
        public TimedRetry config = null;

        public Holder() {
            config = new TimedRetry();
        }

    }
    public final class DelayedTask extends TimerTask {
        /**
         * The delay this task was scheduled under; compared with the current delay when it fires.
         */
        private final long startMinutes;
        private final Timer timer;
        private final Runnable task;

        private DelayedTask(long startMinutes, Timer timer, Runnable task) {
            this.startMinutes = startMinutes;
            this.timer = timer;
            this.task = task;

        }

        public DelayedTask(long startMinutes, Timer timer, Runnable task, byte unused) {
            this(startMinutes, timer, task);
        }

        @Override
        public final void run() {
            long newMinutes = TimedRetry.this.getDelayMinutes();

            // the configured delay grew meanwhile: wait for the remaining minutes first
            if (newMinutes > this.startMinutes) {
                // E.g. scheduled under 5 and now 8: it waits 3 more minutes as a task under 8,
                // which then runs unless the delay grew again; a smaller or equal delay runs the
                // task at once.
                this.timer.schedule(new DelayedTask(newMinutes, this.timer, this.task), TimeUnit
                        .MINUTES.toMillis(newMinutes - this.startMinutes));
                return;
            }

            this.task.run();
        }
    }
    public ConfigProvider provider;

    public int iconRes = 0;

    public int maxAttempts = -1;

    public String url;

    public String hint;

    public TimedRetry() {
        this.url = "";
        this.hint = "";

    }

    public final long getDelayMinutes() {
        if (this.provider != null) {
            ConfigProvider configProvider = this.provider;
            long minutes = configProvider.getLong("DPAcLEU");
            // Values above 15 are capped, e.g. 40 gives 15; smaller values, including zero or
            // negatives, pass through, and with no provider the delay is 1.
            if (minutes > 15L) {
                return 15L;
            }

            return minutes;
        }
        return 1L;
    }

}
