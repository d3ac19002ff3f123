package unnamed;

import android.os.Bundle;

/**
 * Where the native ad layer's reports go; the application points it at AdStats. Reports made
 * before a listener is set are dropped.
 */
public final class AdEventHub {
    public interface Listener {
        void onReport(int behaviour, Bundle extras);

        void onDirectReport(int behaviour, Bundle extras);
    }

    private static volatile Listener listener;

    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    public static void report(int behaviour, Bundle extras) {
        Listener currentListener = listener;
        if (currentListener != null) {
            currentListener.onReport(behaviour, extras);
        }
    }
}
