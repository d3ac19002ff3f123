package unnamed;

import java.util.ArrayList;

/**
 * Result of BookmarkManager.loadMostVisited, delivered on the main thread.
 */
public final class MostVisitLoader {
    private MostVisitLoader() {
    }

    public interface LoadCallback {
        void onLoaded(ArrayList<MostVisitItem> list);
    }
}
