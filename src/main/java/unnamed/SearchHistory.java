package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether a page's host is on the mining blacklist (BlackListLoader).
 */
public final class SearchHistory {
    private static SearchHistory instance;
    /** The trimmed urls of the pages shown in the address bar, each once. */
    public final List<String> entries = new ArrayList<>();

    private SearchHistory() {
    }

    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    /**
     * True when the URL's host, or a parent domain of it, is listed. False for a null URL.
     */
    public final boolean contains(String url) {
        if (url == null) {
            return false;
        }
        String host = AdBlockHosts.extractHost(url);
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String entry : new ArrayList<>(BlackListLoader.blackList)) {
            if (host.equals(entry) || host.endsWith("." + entry)) {
                return true;
            }
        }
        return false;
    }
}
