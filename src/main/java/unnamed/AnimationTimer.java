/*
 * Time-based animation clock. start() records a start time pushed forward by startDelay.
 * getProgress() divides the elapsed milliseconds by duration and passes the result through the
 * interpolator. isInProgress and isFinished compare the same elapsed time against duration.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public final class AnimationTimer {

    long duration;
    private long startDelay;
    private int remainingRepeats;
    TimeInterpolator interpolator = new LinearInterpolator();
    boolean running;
    private long startTime = -1;

    public final boolean isInProgress() {
        return this.running && (System.currentTimeMillis() - this.startTime <= this.duration);
    }

    public final boolean isFinished() {
        return this.running && (System.currentTimeMillis() - this.startTime > this.duration);
    }

    public final float getProgress() {
        if (!this.running)
            return 0.0F;
        // Past the end the call returns exactly 1. remainingRepeats starts at 0, so this first
        // decrement reaches -1 and the timer does not restart.
        if (!isInProgress()) {
            this.remainingRepeats--;
            if (this.remainingRepeats >= 0)
                this.startTime = System.currentTimeMillis();
            return 1.0F;
        }
        float progress = (float) (System.currentTimeMillis() - this.startTime) * 1.0F / (float) this.duration;
        // During startDelay the elapsed time is negative but still counts as in progress, so the
        // ratio is clamped to 0.
        return this.interpolator.getInterpolation(Math.max(progress, 0.0F));
    }

    public final void start() {
        this.startTime = System.currentTimeMillis() + this.startDelay;
        this.running = true;
    }

    public final void reset() {
        this.remainingRepeats = 0;
        // With startTime at -1 the elapsed time is enormous, so after reset the timer reads
        // finished and getProgress returns 1.
        this.startTime = -1L;
        this.running = true;
    }
}
