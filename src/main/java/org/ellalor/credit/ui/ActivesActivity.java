/*
 * Shows a three-column grid of activities fetched from the credit server, with the user's points
 * in the title bar. onCreate registers pointsReceiver so that credit changes update the points
 * text live, and onDestroy unregisters it. initViews binds the views and the grid, and initData
 * fills in the stored score and starts the list request, whose callback creates or refreshes the
 * adapter. The points are also re-read from storage in onRestart.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.util.List;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.widget.Titlebar;

import unnamed.ActiveGridAdapter;
import unnamed.BehaviourListParser;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditNavigator;
import unnamed.CreditProperties;
import unnamed.CreditServerApi;
import unnamed.CreditUtils;
import unnamed.CreditValueStore;
import unnamed.HeaderInterceptor;
import unnamed.LoginChecker;
import unnamed.NetRequest;
import unnamed.NetRequestCallback;
import unnamed.ResponseHeaderHandler;
import unnamed.ViewFinder;

public class ActivesActivity extends BaseCreditActivity {

    /**
     * Created by the first successful list response and reused afterwards, so later responses only
     * swap its items.
     */
    private ActiveGridAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView pointsText;
    private Titlebar titleBar;
    /**
     * Read once in onCreate; it only sets the flag sent with the page-view tracking event.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_activites);
        CreditDynamicReceiver.register(this, pointsReceiver);
        loggedIn = LoginChecker.isLoggedIn(this);
        // Tracking is optional: with no handler configured, no event is logged.
        if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_game_center_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditConfig.Holder.INSTANCE.getTrackingHandler().logEvent(67240565, bundle);
        }
    }

    /**
     * Writes into pointsText, so it depends on initViews having bound that view before any credit
     * broadcast arrives.
     */
    CreditDynamicReceiver pointsReceiver = new CreditDynamicReceiver() {
        @Override
        public final void onCreditChanged(long credit) {
            pointsText.setText(String.valueOf(credit));
        }
    };

    @Override
    protected final void initData() {
        super.initData();
        // Shows the locally stored score at once, before the server round trip; pointsText is
        // still null unless initViews has already run.
        pointsText.setText(String.valueOf(CreditValueStore.getScore(this)));
        CreditController controller = new CreditController(this);
        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public final void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onSuccess(Object result) {
                List list = (List) result;
                // On the first response the adapter is built and attached. Later responses replace
                // the existing adapter's items and notify it, so the RecyclerView keeps the same
                // adapter.
                if (adapter == null) {
                    adapter = new ActiveGridAdapter(ActivesActivity.this, CreditUtils.buildGameList(ActivesActivity.this, list), true);
                    recyclerView.setAdapter(adapter);
                    return;
                }
                ActiveGridAdapter gridAdapter = adapter;
                gridAdapter.items = CreditUtils.buildGameList(gridAdapter.context, list);
                gridAdapter.notifyDataSetChanged();
            }

            // Errors are ignored, so the grid keeps what it showed before, or stays empty on the
            // first load.
            @Override
            public final void onError(int code, String message) {
            }

            @Override
            public final void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };
        // Request the activity list from the credit server
        NetRequest.getInstance(controller.context).newBuilder()
                .url(CreditProperties.getInstance(controller.context).getBaseUrl().concat("activity/list"))
                .requestType(17)
                .body(CreditServerApi.RequestFactory.buildBaseRequest(controller.context))
                .headers(new HeaderInterceptor(controller.context))
                .responseHandler(new ResponseHeaderHandler(controller.context))
                .parser(new BehaviourListParser(controller.context))
                .callback(callback)
                .build()
                .execute();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleBar = (Titlebar) ViewFinder.findView(this, R.id.credit_title_bar);
        recyclerView = (RecyclerView) ViewFinder.findView(this, R.id.active_recyclerview);
        progressBar = (ProgressBar) ViewFinder.findView(this, R.id.loading_bar);
        pointsText = (TextView) ViewFinder.findView(this, R.id.titlebar_point_tv);
        View findViewById = findViewById(R.id.credit_color_bg);
        // The top padding is the title bar height plus 1.5 times the status bar height, truncated
        // to int. For example, a 56 px bar and a 25 px status bar give 56 + 37 = 93 px.
        int titlebarHeight = getResources().getDimensionPixelOffset(R.dimen.credit_titlebarHeight) + ((int) (ViewFinder.getStatusBarHeight(this) * 1.5));
        CreditUtils.addTopPadding(findViewById, titlebarHeight);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        // The right side of the title bar opens the credit center page.
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreditNavigator.openCreditCenter(ActivesActivity.this);
            }
        });
    }

    @Override
    public final String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CreditDynamicReceiver.unregister(this, pointsReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored score when the page returns to the foreground.
        pointsText.setText(String.valueOf(CreditValueStore.getScore(this)));
    }
}
