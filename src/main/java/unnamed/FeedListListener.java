/*
 * Receives a changed list of items with a type, optionally with a hasMore flag.
 */
package unnamed;

import java.util.List;

public interface FeedListListener {
    void onItemsChanged(List<HotSizeItem> items, int type);
    void onItemsChangedWithFlag(List<HotSizeItem> items, int type, boolean hasMore);
}
