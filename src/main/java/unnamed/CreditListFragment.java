/*
 * Task list page that loads tasks from the task URL, using an invite-code request body and a
 * response-header strategy, with caching enabled. It spaces items with a decoration and shows an
 * empty drawable when there are no tasks. Refreshes are ignored until the page has been shown
 * once, and refreshFirstItem can re-bind just the top row.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class CreditListFragment extends BaseCreditListFragment {
    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this.hostContext);
    }

    @Override
    public final boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected final NetDataParser createParser() {
        // Parser mode 1 is used here, while the history page passes 2 to the same parser.
        return new CreditListParser(this.hostContext, 1);
    }

    @Override
    protected final String getUrl() {
        return CreditApi.UrlFactory.getTaskUrl(this.hostContext);
    }

    @Override
    protected final String getParams() {
        return CreditUtils.bodyToString(CreditApi.RequestFactory.buildInviteCodeRequest(this.hostContext));
    }

    @Override
    protected final BaseListAdapter createAdapter() {
        return new TaskListAdapter(this.hostContext, this.recyclerView);
    }

    @Override
    public final NetStrategy[] createNetStrategies() {
        return new NetStrategy[]{new ResponseHeaderHandler(this.hostContext)};
    }

    @Override
    public final void refresh() {
        // Refreshes are dropped until onBecomeVisible has set visibleFlag, so no load starts
        // before the first showing.
        if (!this.visibleFlag) {
            return;
        }
        super.refresh();
    }

    public final void refreshFirstItem() {
        // loggedIn is the value read at view creation. The adapter must exist and hold at least
        // one item, so that position 0 is valid before it is re-bound.
        if (this.loggedIn && this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() > 0) {
            this.recyclerView.getAdapter().notifyItemChanged(0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fag_credit_base_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int spaceSize = this.hostContext.getResources().getDimensionPixelOffset(R.dimen.credit_item_space);
        // Unit 1 is dip, so padding is 5dp in pixels.
        final int padding = (int) TypedValue.applyDimension(1, 5.0F, this.getResources().getDisplayMetrics());
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final RecyclerView.LayoutParams lm = (RecyclerView.LayoutParams) view.getLayoutParams();
                int index = lm.getViewLayoutPosition();
                // Every item gets bottom padding and side space. Only position 1 gets no top
                // padding, so the gap between items 0 and 1 is 5dp, while later neighbours are
                // 10dp apart.
                if (index != 1) {
                    outRect.top = padding;
                }

                outRect.bottom = padding;
                outRect.left = spaceSize;
                outRect.right = spaceSize;
            }
        });
        this.pullLayout.setEmptyDrawable(this.getResources().getDrawable(R.drawable.cd_ic_empty));
    }
}
