// Stand-in for the aggregated interstitial SDK (timed interstitials outside the app): it keeps
// whether the host started or paused it and who handles its events, and never shows an ad.
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class InterstitialSdk {

    static boolean started;
    static boolean paused;
    static Handler handler;

    public static void start(Context context) {
        started = true;
    }

    public static void stop(Context context) {
        started = false;
    }

    public static void pause(Context context) {
        paused = true;
    }

    public static void resume(Context context) {
        paused = false;
    }

    public static void setHandler(Handler interstitialHandler) {
        handler = interstitialHandler;
    }

    /** Handles the SDK's events. */
    public interface Handler {
        void onEvent(int behaviour, Bundle extras);
    }
}
