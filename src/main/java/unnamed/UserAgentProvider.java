package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * User agents for a tab's WebView: the platform's mobile one and a desktop one for desktop mode.
 */
public final class UserAgentProvider {
    static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private static String defaultUserAgent;

    private UserAgentProvider() {
    }

    /** Remembers the platform user agent of webView's context; a null webView keeps the last one. */
    public static UserAgentProvider from(WebView webView) {
        if (webView != null) {
            try {
                defaultUserAgent = WebSettings.getDefaultUserAgent(webView.getContext());
            } catch (Exception e) {
                defaultUserAgent = webView.getSettings().getUserAgentString();
            }
        }
        return new UserAgentProvider();
    }

    /** The last platform user agent seen, or the VM's http.agent before any WebView. */
    public static String getUserAgent() {
        return defaultUserAgent != null ? defaultUserAgent : System.getProperty("http.agent");
    }

    public String getDefaultUserAgent() {
        return getUserAgent();
    }

    public String getDesktopUserAgent() {
        return DESKTOP_USER_AGENT;
    }
}
