/*
 * Keeps two item sets, one per set number, in a single shared instance and rebuilds mergedItems
 * from them on each update: set 1 items first, then set 2, then sorted by score. mergedItems is
 * cleared and refilled in place, so a reference obtained earlier sees the new contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedListManager {

    private static FeedListManager instance;

    private List<HotSizeItem> primaryItems = null;
    private List<HotSizeItem> secondaryItems = null;

    public List<HotSizeItem> mergedItems = null;


    public static FeedListManager getInstance() {
        if (null == instance) {
            synchronized (FeedListManager.class) {
                if (null == instance) {
                    instance = new FeedListManager();
                }
            }
        }
        return instance;
    }

    private FeedListManager() {

    }

    /**
     * A setNum other than 1 or 2 changes neither set but still rebuilds and re-sorts the merge. A
     * null or empty list empties that set, because the old copy is cleared and kept.
     */
    public final void updateItems(List<HotSizeItem> items, int setNum) {
        if (mergedItems == null) {
            mergedItems = new ArrayList<>();
        } else {
            mergedItems.clear();
        }

        if (setNum == 1) {
            if (primaryItems != null) {
                primaryItems.clear();
            }
            if (items != null && !items.isEmpty()) {
                // Stores a copy, so clearing it later never touches the caller's list.
                primaryItems = new ArrayList<>(items);
            }
        } else if (setNum == 2) {
            if (secondaryItems != null) {
                secondaryItems.clear();
            }
            if (items != null && !items.isEmpty()) {
                secondaryItems = new ArrayList<>(items);
            }
        }

        if (primaryItems != null && !primaryItems.isEmpty()) {
            mergedItems.addAll(primaryItems);
        }
        if (secondaryItems != null && !secondaryItems.isEmpty()) {
            mergedItems.addAll(secondaryItems);
        }
        // If sorting throws, the exception is dropped and mergedItems keeps whatever order it has.
        try {
            Collections.sort(mergedItems, scoreComparator);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Non-negative scores sort ascending, ahead of any negative score. A null item sorts after
     * any non-null item, and two negative scores compare as equal.
     */
    private Comparator<HotSizeItem> scoreComparator = new Comparator<HotSizeItem>() {
        public final int compare(HotSizeItem lh, HotSizeItem rh) {
            if (lh == null || rh == null) {
                return lh == rh ? 0 : (lh == null ? 1 : -1);
            } else if (((lh.score >= 0) || (rh.score >= 0)) && ((lh.score >= 0) || (rh.score < 0))) {
                if (lh.score >= 0 && rh.score < 0) {
                    return -1;
                } else if (lh.score < rh.score) {
                    return -1;
                } else if (lh.score > rh.score) {
                    return 1;
                } else if (lh.score == rh.score) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return (lh.score < 0 && rh.score < 0) ? 0 : 1;
            }
        }
    };
}
