/*
 * One lazily made instance holds a main-looper Handler and a Runnable that calls
 * LockStateUtils.updateWindowMode; posting the task through handler runs it on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Brings the locker back a moment after LockStateUtils.restart took it down.
 */
public final class DelayedTaskRunner {
    private static DelayedTaskRunner instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable task;

    private DelayedTaskRunner(final Context context) {
        task = new Runnable() {
            @Override
            public void run() {
                LockStateUtils.updateWindowMode(context);
            }
        };
    }

    public static synchronized DelayedTaskRunner getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, and only the first call's context counts.
            instance = new DelayedTaskRunner(context.getApplicationContext());
        }
        return instance;
    }
}
