/*
 * Lazily creates one shared prompter that keeps the application context and decides from a stored
 * timestamp whether the default-browser prompt may show.
 */
package unnamed;

import android.content.Context;

public final class DefaultBrowserPrompter {
    private static DefaultBrowserPrompter instance;
    public BrowserUiListener controller;
    public Context appContext;

    public static synchronized DefaultBrowserPrompter getInstance(Context context) {
        if (instance == null) instance = new DefaultBrowserPrompter(context);
        return instance;
    }

    private DefaultBrowserPrompter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final boolean shouldShowPrompt() {
        if (BrowserSettings.getInstance().hasAdRules) return false;
        long lastShownTime = PrefsHelper.getLong(this.appContext, "sp_key_last_show_set_default_browser_time");
        long elapsed = System.currentTimeMillis() - lastShownTime;
        // True when the stored time is not in the past, or is at least 172800000 ms (48 hours)
        // ago; this method only reads the timestamp.
        return elapsed <= 0 || elapsed >= 172800000;
    }
}
