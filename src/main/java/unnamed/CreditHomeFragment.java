/*
 * Credit home page that shows goods from the home URL in a vertical list, with a response-header
 * network strategy and caching turned on. A custom item decoration spaces items by group
 * membership, so it depends on goodsAdapter, which createAdapter assigns during the base
 * onViewCreated before the decoration is added. Creating the fragment also starts CreditService
 * with the application context.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ellalor.credit.core.CreditService;

public final class CreditHomeFragment extends BaseCreditListFragment<CreditPage> {
    public GoodsAdapter goodsAdapter;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(getResources().getColor(R.color.credit_line_color));
        paint.setStyle(Paint.Style.FILL);
        final int itemSpace = this.hostContext.getResources().getDimensionPixelOffset(R.dimen.credit_item_space);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the group gap is 10dp converted to pixels.
        final int groupSpace = (int) TypedValue.applyDimension(1, 10.0F, this.getResources().getDisplayMetrics());
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams lm = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = lm.getViewLayoutPosition();
                // Position 0 gets no offsets at all. Every later item gets side insets, a top gap
                // when it starts a new group, and a bottom gap if it is last. For example, with
                // groups 0, A, A, B, position 3 gets a top gap, and as the last item it also gets
                // a bottom gap.
                if (position > 0) {
                    outRect.left = itemSpace;
                    outRect.right = itemSpace;

                    if (CreditHomeFragment.this.goodsAdapter.getItemGroup(position) != CreditHomeFragment.this.goodsAdapter.getItemGroup(position - 1)) {
                        outRect.top = groupSpace;
                    }

                    if (position == CreditHomeFragment.this.goodsAdapter.getItemCount() - 1) {
                        outRect.bottom = groupSpace;
                    }
                }

            }
        });
    }

    @Override
    public final void onBecomeVisible() {
        super.onBecomeVisible();
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        return new LinearLayoutManager(this.hostContext, 1, false);
    }

    @Override
    public final boolean isRefreshEnabled() {
        // In the base class, true sets pullLayout.cacheEnabled.
        return true;
    }

    @Override
    protected final NetDataParser<CreditPage> createParser() {
        return new CreditCenterParser(this.hostContext);
    }

    @Override
    protected final String getUrl() {
        return CreditApi.UrlFactory.getHomeUrl(this.hostContext);
    }

    @Override
    protected final String getParams() {
        return CreditUtils.bodyToString(CreditApi.RequestFactory.buildBaseRequest(this.hostContext));
    }

    @Override
    protected final BaseListAdapter<CreditPage> createAdapter() {
        // The adapter is kept in a field because the item decoration queries its groups and item
        // count.
        this.goodsAdapter = new GoodsAdapter(this.hostContext, this.recyclerView);
        return this.goodsAdapter;
    }

    @Override
    public final NetStrategy[] createNetStrategies() {
        return new NetStrategy[]{new ResponseHeaderHandler(this.hostContext)};
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started with the application context so it does not hold onto the
        // activity.
        CreditService.start(this.getContext().getApplicationContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_credit, container, false);
    }
}
