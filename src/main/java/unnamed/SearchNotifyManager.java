package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import org.tercel.searchnotification.service.SearchNotifyService;

public final class SearchNotifyManager {

    public Context context;
    private static SearchNotifyManager instance;

    private SearchNotifyManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context from the first call; later contexts are ignored.
     */
    public static SearchNotifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchNotifyManager(context);
        }
        return instance;
    }

    /**
     * The service start runs on the main thread 500 ms later (callers such as ProcessProvider run
     * on threads without a looper), with the searchbox extra set to false.
     */
    public final void showSearchNotification() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                SearchNotifyHelper searchHelper = SearchNotifyHelper.getInstance(context);
                final Intent intent = new Intent(searchHelper.context, SearchNotifyService.class);
                intent.setAction("org.tercel.searchnotify.show.searchbox.notification");
                intent.putExtra("extra_show_searchbox_notification", false);
                searchHelper.context.startService(intent);
            }
        }, 500);
    }

    /**
     * Defaults to false when the preference has never been written.
     */
    public final boolean isSearchNotificationEnabled() {
        return PrefsReader.getBoolean(context, "search_notify", "sp_show_search_notification", false);
    }

    /** The browser screen in front (weakly held, so it can go). */
    static WeakReference<Activity> activity;

    public static void setActivity(Activity browser) {
        activity = new WeakReference<>(browser);
    }

    /** The browser opened: the search-bar notification comes back when the user has it on. */
    public final void attach(Activity browser) {
        setActivity(browser);
        if (isSearchNotificationEnabled()) {
            showSearchNotification();
        }
    }
}
