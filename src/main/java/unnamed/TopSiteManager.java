package unnamed;

import android.content.Context;

/**
 * The home page's top sites, which come from the search protocol (pos "homepage"). A refresh
 * reads the saved sites into the home page again; a requested refresh first asks the search
 * protocol for new top sites, whose result broadcast leads to a plain refresh.
 */
public final class TopSiteManager {
    private static TopSiteManager instance;
    public final Context context;

    private TopSiteManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TopSiteManager getInstance(Context context) {
        if (instance == null) {
            instance = new TopSiteManager(context);
        }
        return instance;
    }

    /**
     * @param request true to fetch the top sites from the search protocol first (on TaskExecutor)
     */
    public void refresh(boolean request) {
        if (request) {
            TaskExecutor.getInstance().execute(new TopSiteRequestTask(this));
            return;
        }
        HistoryManager.getInstance(context).refresh();
    }
}
