package unnamed;

import android.content.Context;

/**
 * Front of the search-protocol SDK's URL rewriting (an outside service that can't be had): the SDK
 * maps a search engine's result URL to the partner-tagged form. With no SDK no rule is known, so
 * {@link #convertUrl} rewrites nothing and callers keep their URL.
 */
public final class SearchEngineHelper {
    private static SearchEngineHelper instance;
    final Context context;

    private SearchEngineHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SearchEngineHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineHelper(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /** The rewritten URL, or null to keep {@code url}. */
    public String convertUrl(String url) {
        return null;
    }
}
