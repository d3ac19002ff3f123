package unnamed;

import android.app.Application;

/**
 * Starts the event sync: builds the app identity once and keeps the listener that adds parameters to each sync.
 */
public final class StatsInitializer {
    private static StatsAppInfo appInfo;
    private static SyncConfig.Listener syncListener;

    /** A provider class that can't be built leaves the sync off. */
    public static synchronized void init(Application app, Class<? extends StatsAppInfo> provider) {
        try {
            appInfo = provider.newInstance();
        } catch (Exception e) {
            appInfo = null;
        }
    }

    public static synchronized void setSyncListener(SyncConfig.Listener listener) {
        syncListener = listener;
    }
}
