/*
 * Shows the store's goods as a paged two-column grid loaded from the shop URL, with the user's
 * points in the title bar. initViews connects the pull-to-refresh list to its parser, URL, request
 * body and adapter. It also adds a 46dp spacer header and makes some item types span the whole
 * row. The point count is read from CreditValueStore on refresh and restart. It is also updated
 * live through a CreditDynamicReceiver registered in onCreate and unregistered in onDestroy.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.util.List;

import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.StateRecyclerView;
import org.ellalor.credit.widget.Titlebar;

import unnamed.CreditServerApi;
import unnamed.BytesHttpBody;
import unnamed.CreditNavigator;
import unnamed.CreditUtils;
import unnamed.CreditValueStore;
import unnamed.GoodsGridAdapter;
import unnamed.GoodsListParser;
import unnamed.ViewFinder;

public class StoreListActivity extends BaseCreditActivity {

    PullRecyclerLayout<List<GoodsModel>> goodsList;
    Titlebar titleBar;
    GoodsGridAdapter adapter;
    private int spaceHeight;
    private TextView pointView;

    @Override
    protected final void initViews() {
        super.initViews();
        titleBar = (Titlebar) ViewFinder.findView(this, R.id.credit_title_bar);
        goodsList = (PullRecyclerLayout) ViewFinder.findView(this, R.id.credit_page_layout);
        pointView = (TextView) ViewFinder.findView(this, R.id.titlebar_point_tv);

        StateRecyclerView recyclerView = goodsList.getRecyclerView();
        // Two spans per row, so ordinary goods items, which take one span, sit two side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        goodsList.setNetDataParser(new GoodsListParser(this));
        goodsList.setUrl(CreditServerApi.UrlFactory.getShopUrl(this));
        // The simple request body is turned into a string and used as the list's request
        // parameters.
        BytesHttpBody bodyJSONObject = CreditServerApi.RequestFactory.buildSimpleRequest(this);
        goodsList.setRequestParams(CreditUtils.bodyToString(bodyJSONObject));
        goodsList.setHttpMethod(17);
        // Paging is switched on so the list loads the goods page by page.
        goodsList.paged = true;
        adapter = new GoodsGridAdapter(this, recyclerView);
        // 46dp converted to pixels for this screen's density; at a density of 2.0 this gives 92px.
        spaceHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                getResources().getDisplayMetrics());

        // An empty view of that height is added as a header above the goods rows.
        Space space = new Space(this);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight));
        adapter.addHeaderView(space);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int itemViewType = adapter.getItemViewType(position);
                // these item types take the full row
                switch (itemViewType) {
                    case -1:
                    case 18:
                    case -2:
                        return 2;
                    default:
                        break;
                }
                // Every other view type takes one of the two spans, so such items pair up in a
                // row.
                return 1;
            }
        });
        goodsList.setAdapter(adapter);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreditNavigator.openCreditCenter(StoreListActivity.this);
            }
        });
    }

    @Override
    protected final void refreshData() {
        super.refreshData();
        // Refetches the goods list and shows the score from the local store rather than from the
        // server.
        goodsList.reload();
        pointView.setText(String.valueOf(CreditValueStore.getScore(this)));
    }

    @Override
    public final String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_store_list);
        // Registered here and unregistered in onDestroy, so onPointsChanged updates the title bar
        // only while the activity exists.
        CreditDynamicReceiver.register(this, pointReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CreditDynamicReceiver.unregister(this, pointReceiver);
    }

    CreditDynamicReceiver pointReceiver = new CreditDynamicReceiver() {
        @Override
        public void onPointsChanged(long newPoints) {
            // Shows the new point count pushed through the receiver without rereading the store.
            pointView.setText(String.valueOf(newPoints));
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the stored score each time the activity restarts after being stopped.
        pointView.setText(String.valueOf(CreditValueStore.getScore(this)));
    }
}
