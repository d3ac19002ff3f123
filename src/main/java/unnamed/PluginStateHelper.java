package unnamed;

import android.webkit.WebSettings;

/** Plugins (on the old WebViews that have them) run only when the user taps them. */
public final class PluginStateHelper {
    private PluginStateHelper() {
    }

    @SuppressWarnings("deprecation")
    public static WebSettings.PluginState getPluginState() {
        return WebSettings.PluginState.ON_DEMAND;
    }
}
