package unnamed;

import android.os.Bundle;

/** Where the interstitial layer's reports go; the application points it at AdStats. */
public final class InterstitialEventHub {
    public interface Listener {
        void onReport(int behaviour, Bundle extras);

        void onDefaultReport(Bundle extras);
    }

    static volatile Listener listener;

    public static void setListener(Listener newListener) {
        listener = newListener;
    }
}
