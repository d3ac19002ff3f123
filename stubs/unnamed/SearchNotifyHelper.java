package unnamed;

import android.content.Context;

/**
 * Stand-in for the search SDK's notification helper: it only holds the application context that
 * starts SearchNotifyService.
 */
public final class SearchNotifyHelper {
    private static SearchNotifyHelper instance;
    public final Context context;

    private SearchNotifyHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SearchNotifyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchNotifyHelper(context);
        }
        return instance;
    }
}
