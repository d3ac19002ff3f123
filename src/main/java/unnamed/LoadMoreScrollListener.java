/*
 * Turns RecyclerView scroll deltas into three callbacks. A downward scroll (dy > 0) may call
 * onLoadMore and then calls onScrollSettled. Any other scroll, including dy == 0, calls
 * onShowBackToTop when the first visible position is 10 or more, otherwise onScrollSettled.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for load more
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    /**
     * show load more
     */
    public abstract void onLoadMore();

    /**
     * show back to top button
     */
    public abstract void onShowBackToTop();

    /**
     * settled
     */
    public abstract void onScrollSettled();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // The layout manager is cached on the first callback and reused after that; the cast
        // requires a LinearLayoutManager.
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        if (dy > 0) {
            int visibleItemCount = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.findLastCompletelyVisibleItemPosition();
            totalItemCount = layoutManager.getChildCount();
            int loadedCount        = layoutManager.getItemCount();
            // Fires when the last visible position is the final adapter index and the adapter
            // holds more items than attached children; e.g. 30 items, 8 children and last visible
            // position 29 give onLoadMore.
            if (visibleItemCount == loadedCount - 1 && loadedCount > totalItemCount) {
                onLoadMore();
            }
            onScrollSettled();
        } else {
            if (layoutManager.findFirstVisibleItemPosition() >= 10) {
                onShowBackToTop();
            } else {
                onScrollSettled();
            }
        }
    }
}
