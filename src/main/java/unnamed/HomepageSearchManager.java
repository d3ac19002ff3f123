/*
 * Supplies the homepage's search engines to the shared SearchChannelManager logic by reading the
 * "homepage" list from SearchManager. One process-wide instance is created lazily under the class
 * lock.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

/**
 * search engines and channels data manager for homepage
 */
public class HomepageSearchManager extends SearchChannelManager {

    private static final String TAG = "bvp";

    private static HomepageSearchManager instance;

    public static synchronized HomepageSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomepageSearchManager(context);
        }
        return instance;
    }

    private SearchManager repository;

    @Override
    public final List<SEInfo> fetchEngines() {
        // With no repository this yields null, which loadEngines treats as nothing to load.
        if (repository != null) {
            return repository.getSeInfos("homepage");
        } else {
            return null;
        }
    }

    private HomepageSearchManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.repository = SearchManager.getInstance(context);
    }

}
