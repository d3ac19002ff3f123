package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * What the application configured for the account screens (through AccountSdk): who shows
 * login errors, who logs page events, and an optional login layout.
 */
public final class AccountConfig {
    /**
     * Shows an account error to the user.
     */
    public interface ErrorListener {
        void onError(Context context, int code, String message);
    }

    public interface StatisticLogger {
        void logEvent(int eventId, Bundle params);
    }

    public static ErrorListener getErrorListener() {
        return AccountSdk.config == null ? null : AccountSdk.config.host;
    }

    public static StatisticLogger getStatisticLogger() {
        return AccountSdk.config == null ? null : AccountSdk.config.statLogger;
    }

    /**
     * 0 keeps the login screen's own layout.
     */
    public static int getLoginLayoutId() {
        return AccountSdk.config == null ? 0 : AccountSdk.config.loginLayoutId;
    }
}
