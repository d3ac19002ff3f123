package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

/** One shared background thread with a looper, for file work such as saving the browser state. */
public final class BackgroundThread {
    private static HandlerThread thread;

    private BackgroundThread() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("browser-background");
            thread.start();
        }
        return thread.getLooper();
    }
}
