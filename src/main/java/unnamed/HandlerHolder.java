package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Holds the handler of the ad-block store's worker thread (marked ads, see MarkedAdQuery.dispatch);
 * the blockers and screens post their reports to it and skip them when it is null.
 */
public final class HandlerHolder {
    private static final HandlerHolder INSTANCE = new HandlerHolder();
    public volatile Handler handler;

    private HandlerHolder() {
        HandlerThread thread = new HandlerThread("ad-block-store");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    MarkedAdQuery.dispatch(msg);
                } catch (RuntimeException e) {
                    // A broken row or a full disk must not stop the worker.
                }
            }
        };
    }

    public static HandlerHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Answer of an ad-block host lookup: the host's rules as JSON, or null or empty for none.
     */
    public interface HostLookupResult {
        void onResult(String jsonString);
    }
}
