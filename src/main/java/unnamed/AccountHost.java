package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The browser's side of the account part: login errors are shown as toasts, and page events go
 * to the browser's analytics under the logger's name.
 */
public class AccountHost implements AccountConfig.ErrorListener {
    private final Context context;

    public AccountHost(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Context context, int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context != null ? context : this.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads account pictures; the screens fall back to a direct download without it.
     */
    public static class Loader {
    }

    public static class StatLogger implements AccountConfig.StatisticLogger, CreditStatsTracker {
        private final String name;

        public StatLogger(String name) {
            this.name = name;
        }

        @Override
        public void logEvent(int eventId, Bundle params) {
            Analytics.get(name).logEvent(eventId, params);
        }
    }
}
