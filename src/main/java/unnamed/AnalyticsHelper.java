package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The hooks the credit and account screens report through. Analytics upload is not part of this
 * build, so the trackers and loggers are null (events are skipped); messages are shown as toasts
 * and images load through the project's own loaders.
 */
public final class AnalyticsHelper {
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();
    private static final ToastHandler TOASTS = new ToastHandler();

    public static final class Holder {
        public static final AnalyticsHelper INSTANCE = AnalyticsHelper.INSTANCE;
        public static final AnalyticsHelper instance = AnalyticsHelper.INSTANCE;
    }

    /**
     * Shows a message; code is the caller's reason (-4116 plain message, -4113 error).
     */
    public static class ToastHandler {
        public void show(Context context, int code, String message) {
            if (context != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }

        public void handleError(Context context, int code, String message) {
            show(context, code, message);
        }
    }

    /**
     * Which bind rows the profile shows: -4900 all of Facebook, Google, phone and email.
     */
    public static final class BindConfig {
        public int[] getOrder() {
            return new int[]{-4900, 0, 0};
        }
    }

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public static CreditStatsTracker getTracker() {
        return null;
    }

    public static CreditStatsTracker getLogger() {
        return null;
    }

    public static CreditStatsTracker getEventSession() {
        return null;
    }

    public static ToastHandler getToastHandler() {
        return TOASTS;
    }

    public static ToastHandler getNotifier() {
        return TOASTS;
    }

    public static ToastHandler getErrorHandler() {
        return TOASTS;
    }

    /**
     * Non-null: the screens load their images with the project's own loaders.
     */
    public static Object getImageLoader() {
        return INSTANCE;
    }

    public static Object getImageHelper() {
        return INSTANCE;
    }

    public static BindConfig getBindConfig() {
        return new BindConfig();
    }

    public static void trackEvent() {
    }

    public static void trackLoginFailed() {
    }

    public void report(Context context, int code, String message) {
        TOASTS.show(context, code, message);
    }

    /**
     * The analytics id of this install.
     */
    public String getUid() {
        return AppContext.context == null ? "" : String.valueOf(Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
