/*
 * Keeps one shared config object for the suggestion service, created on first request.
 */
package unnamed;

import android.content.Context;

/**
 * The suggestion service's config, "s_suggest.prop".
 */
public final class SuggestPrefs extends BasePrefs {
    private static SuggestPrefs instance;

    private SuggestPrefs(Context context) {
        super(context, "s_suggest.prop");
    }

    public static synchronized SuggestPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            instance = new SuggestPrefs(context.getApplicationContext());
        }
        return instance;
    }
}
