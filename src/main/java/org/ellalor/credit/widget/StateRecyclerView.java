/*
 * RecyclerView that keeps its owning MultiStateLayout in step with the adapter and asks the
 * adapter for more items when scrolled to the end. setAdapter moves one data observer from the old
 * adapter to the new one, and every change event calls updateState, which shows the empty view for
 * zero items and the content view otherwise. The scroll listener calls loadMore on a
 * BaseListAdapter that reports more data once the last item is visible during a downward scroll.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import unnamed.BaseListAdapter;

/**
 * 集成了Adapter的状态变化
 */
public class StateRecyclerView extends RecyclerView {

    private MultiStateLayout stateLayout;

    private BaseListAdapter adapter;

    /**
     * Every kind of change, including moves and in-place updates, leads to the same recount in
     * updateState.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {

            updateState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {

            updateState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {

            updateState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {

            updateState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

            updateState();
        }
    };

    public StateRecyclerView(Context context) {
        this(context, null);
    }

    public StateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Needs a LinearLayoutManager, since the cast throws ClassCastException for any
                // other layout manager; dy > 0 limits this to downward scrolls.
                if(adapter != null && adapter.hasMore()) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

                    if (dy > 0 && adapter.hasMore()) {

                        // Example: with 20 items, a last visible position of 19 reaches 20 - 1 and
                        // triggers loadMore; each further downward scroll event at the end calls
                        // it again while hasMore stays true.
                        if (layoutManager != null && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {

                            adapter.loadMore();
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }

        });

    }

    /**
     * Does nothing until both a state layout and a BaseListAdapter are set; an adapter of another
     * type is still observed but never changes the state.
     */
    public final void updateState() {

        if (stateLayout == null || adapter == null) {

            return;
        } else if(adapter.getDataCount() == 0) {

            stateLayout.showEmpty();
        } else {

            stateLayout.showContent();
        }
    }

    public PullRecyclerLayout getRefreshLayout() {

        if (stateLayout != null && stateLayout instanceof PullRecyclerLayout) {

            PullRecyclerLayout multiStateLayout = (PullRecyclerLayout) stateLayout;
            return multiStateLayout;
        } else {

            return null;
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {

        // The observer is removed from the old adapter first so its later changes no longer switch
        // this view's state.
        final RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        if(adapter instanceof BaseListAdapter) {

            this.adapter = (BaseListAdapter) adapter;
        } else {

            this.adapter = null;
        }
    }

    void setMultiStateLayout(MultiStateLayout expoRefreshLayout) {

        this.stateLayout = expoRefreshLayout;

    }

}
