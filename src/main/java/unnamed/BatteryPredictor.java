package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Estimates battery times from the level readings of the current charge or discharge run. Each
 * reading is a level with the time it was seen; a change between charging and discharging starts a
 * new run. Times come from the average rate between the first and the last reading of the run.
 */
public final class BatteryPredictor {
    /** Readings kept per run; older ones are dropped. */
    static final int MAX_SAMPLES = 10;

    private final List<long[]> samples = new ArrayList<>();
    private boolean charging;

    /** Records a level; a repeated level is ignored, a change of direction starts a new run. */
    public void addSample(final boolean charging, final int level, final long timeMillis) {
        if (charging != this.charging) {
            samples.clear();
            this.charging = charging;
        }
        if (!samples.isEmpty() && samples.get(samples.size() - 1)[1] == level) {
            return;
        }
        samples.add(new long[]{timeMillis, level});
        if (samples.size() > MAX_SAMPLES) {
            samples.remove(0);
        }
    }

    /**
     * Milliseconds until empty at the discharge rate seen so far, or 0 without a discharge run of
     * at least two readings with a falling level.
     */
    public long predictDischargeMillis() {
        if (charging || samples.size() < 2) {
            return 0;
        }
        long[] first = samples.get(0);
        long[] last = samples.get(samples.size() - 1);
        long dropped = first[1] - last[1];
        long elapsed = last[0] - first[0];
        if (dropped <= 0 || elapsed <= 0) {
            return 0;
        }
        return last[1] * elapsed / dropped;
    }

    /**
     * Milliseconds until full at the charge rate seen so far, or 0 without a charge run of at least
     * two readings with a rising level.
     */
    public long predictChargeMillis() {
        if (!charging || samples.size() < 2) {
            return 0;
        }
        long[] first = samples.get(0);
        long[] last = samples.get(samples.size() - 1);
        long gained = last[1] - first[1];
        long elapsed = last[0] - first[0];
        if (gained <= 0 || elapsed <= 0) {
            return 0;
        }
        return (100 - last[1]) * elapsed / gained;
    }
}
