package unnamed;

import android.os.Handler;

/**
 * Holds the handler of the ad-block screen that is open, if any; the blockers post their reports
 * to it and skip them when it is null.
 */
public final class HandlerHolder {
    private static final HandlerHolder INSTANCE = new HandlerHolder();
    public volatile Handler handler;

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
