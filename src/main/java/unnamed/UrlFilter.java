package unnamed;

import java.util.Locale;

/**
 * Tells whether a page's host is on the ad-block hosts list (AdBlockHosts).
 */
public final class UrlFilter {
    private static UrlFilter instance;

    private UrlFilter() {
    }

    public static synchronized UrlFilter getInstance() {
        if (instance == null) {
            instance = new UrlFilter();
        }
        return instance;
    }

    /**
     * False for a null URL or one without a host.
     */
    public final boolean matches(String url) {
        if (url == null) {
            return false;
        }
        String host = AdBlockHosts.extractHost(url);
        return host != null && AdBlockHosts.hosts.contains(host.toLowerCase(Locale.ROOT));
    }
}
