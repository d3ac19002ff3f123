/*
 * Runs a countdown on a Handler. start computes a stop time on the elapsedRealtime clock and posts
 * message 1. Each handled message then does one of three things: reports a tick and reposts itself
 * about one interval later, waits out the final partial interval, or reports finish. start, cancel
 * and the handler all lock the timer instance, so cancel cannot interleave with a tick.
 * millisInFuture and countdownInterval must be set before start, and the Handler runs on the
 * looper of the thread that constructed the timer.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedules countDown until {@link #cancel()} is called, calling your
 * {@link TimerCallback#onTick(long)} on each interval.
 */
public final class CountDownTimer {
    public long countdownInterval;
    public long millisInFuture;
    boolean cancelled = false;
    private boolean running = false;
    public TimerCallback callback;
    long stopTimeMillis;
    /**
     * Remaining time at the most recent tick, set to 0 once less than one interval is left.
     */
    long lastRemaining;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    lastRemaining = 0;
                    if (CountDownTimer.this.callback != null) {
                        CountDownTimer.this.callback.onFinish();
                    }
                } else if (millisLeft < countdownInterval) {
                    // Less than one interval is left, so no tick is reported; the message is
                    // delayed by exactly the remainder so the next pass finds millisLeft at or
                    // below 0 and finishes.
                    lastRemaining = 0;
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    if (CountDownTimer.this.callback != null) {
                        CountDownTimer.this.callback.onTick(millisLeft);
                    }

                    lastRemaining = millisLeft;

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countdownInterval;

                    // If onTick overran, whole intervals are added until the delay is
                    // non-negative, which skips missed ticks. With interval 1000 and an onTick
                    // taking 2500 ms, the delay goes from -1500 to -500 to 500.
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    /**
     * Start the countdown.
     */
    public synchronized void start() {
        if (millisInFuture <= 0 && countdownInterval <= 0) {
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        }
        cancelled = false;
        // Uses elapsedRealtime, so wall-clock changes do not shift the stop time.
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        running = false;
        handler.sendMessage(handler.obtainMessage(1));
        if (CountDownTimer.this.callback != null) {
            callback.onStart();
        }
    }

    /**
     * Cancel the countdown.
     */
    public synchronized void cancel() {
        if (handler != null) {
            running = false;
            // The flag stops a message that is already being dispatched, while removeMessages
            // drops the one still queued.
            cancelled = true;
            handler.removeMessages(1);
        }
    }

    public interface TimerCallback {
        /**
         * Callback invoked when countdown is starting.
         */
        void onStart();

        /**
         * Callback invoked on each interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        void onTick(long millisUntilFinished);

        /**
         * Callback invoked when countdown is finished.
         */
        void onFinish();
    }
}
