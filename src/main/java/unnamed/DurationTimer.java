/*
 * Times one span between start and stop and reports it via StatsReporter.logDuration; a zero start
 * time marks the timer idle, so repeated start calls keep the first.
 */
package unnamed;

public final class DurationTimer {

    private String name;
    private long startTime;

    public DurationTimer(String name) {
        this.name = name;
    }

    public final void start() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public final void stop() {
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            // Reports only 1 ms to one week (604,800,000 ms).
            if (duration > 0 && duration <= 7 * 24 * 3600 * 1000) {
                StatsReporter.logDuration(name, duration);
            }
        }
        startTime = 0;
    }
}
