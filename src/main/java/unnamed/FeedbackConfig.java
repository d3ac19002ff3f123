/*
 * Lazily created singleton holding settings from feedback_config.prop, always built on the
 * application context. getPushData reads the push data setting and returns an empty string when it
 * is absent.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

public class FeedbackConfig extends BasePrefs {

    private static FeedbackConfig instance;
    private Context context;

    private FeedbackConfig(Context context) {
        super(context, "feedback_config.prop", "utf-8");
        this.context = context;
    }

    /**
     * Double-checked locking creates the instance only once even when several threads call this at
     * the same time.
     */
    public static FeedbackConfig getInstance() {
        if (null == instance) {
            synchronized (FeedbackConfig.class) {
                if (null == instance) {
                    instance = new FeedbackConfig(SuperBrowserApplication.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the current instance and builds a new one at once, so later calls see freshly loaded
     * settings.
     */
    public static void reset() {
        instance = null;
        instance = new FeedbackConfig(SuperBrowserApplication.appContext);
    }

    /**
     * The argument is ignored; the instance is always built from the application context.
     */
    public static FeedbackConfig getInstance(Context context) {
        return getInstance();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The product id as the questionnaire service takes it; none (negative) is sent empty. */
    public static String formatPid(int pid) {
        return pid < 0 ? "" : String.valueOf(pid);
    }

    public final String getPushData() {
        return get("check.in.api.push.data", "");
    }
}
