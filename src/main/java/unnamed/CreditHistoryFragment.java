/*
 * Credit history page that lists the user's credit records, paged, from the credit host's
 * "user/log" endpoint. It switches between the list and a logged-out panel by checking login state
 * each time it is shown or refreshed. Only the logged-in path reaches the base reload or refresh.
 * The login button opens the login screen and, when a tracking handler is configured, logs a click
 * event.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.entity.CreditHistoryModel;

public final class CreditHistoryFragment extends BaseCreditListFragment<List<CreditHistoryModel>> {
    private View unloginView;
    private View loginButton;
    private boolean useHistoryAdapter = true;

    @Override
    public final void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unloginView = ViewFinder.find(view, R.id.credit_un_login_layout);
        this.loginButton = ViewFinder.find(view, R.id.credit_login_tv);
        // Chosen once at view creation: the divider is added only when logged in. The login
        // listener is always set, as the logged-out panel may show later.
        if (this.loggedIn) {
            DividerDecoration lineDecoration = new DividerDecoration(this.hostContext);
            lineDecoration.setLineHeight(this.getResources().getDimensionPixelOffset(R.dimen.credit_line_height));
            lineDecoration.setLineColor(this.getResources().getColor(R.color.credit_line_color));
            lineDecoration.orientation = 1;
            recyclerView.addItemDecoration(lineDecoration);
        }
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The tracking event is sent only if the config exposes a handler. Login starts
                // either way.
                BaseLoginActivity.start(CreditHistoryFragment.this.hostContext);
                if (CreditConfig.Holder.config.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_click_login");
                    bundle.putString("from_source_s", "detail");
                    CreditConfig.Holder.config.getTrackingHandler().logEvent(67262581, bundle);
                }
            }
        });
    }

    @Override
    protected final String getUrl() {
        CreditProperties properties = CreditProperties.getInstance(this.hostContext);
        // The request goes to the host from CreditProperties with "user/log" appended.
        return properties.getCreditHost().concat("user/log");
    }

    @Override
    public final void onBecomeVisible() {
        // Login is re-checked on every showing because the user may have logged in since the view
        // was built. Only the logged-in branch calls super, which reloads the list.
        this.visibleFlag = true;
        this.loggedIn = LoginChecker.isLoggedIn(this.hostContext);
        if (this.loggedIn) {
            this.pullLayout.setVisibility(View.VISIBLE);
            this.unloginView.setVisibility(View.GONE);
            super.onBecomeVisible();
        } else {
            this.pullLayout.setVisibility(View.GONE);
            this.unloginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this.hostContext);
    }

    @Override
    protected final NetDataParser createParser() {
        return new CreditListParser(this.hostContext, 2);
    }

    @Override
    protected final String getParams() {
        return CreditUtils.bodyToString(CreditApi.RequestFactory.buildBaseRequest(this.hostContext));
    }

    @Override
    protected final BaseListAdapter createAdapter() {
        // useHistoryAdapter is private and set only at its declaration, so the record adapter is
        // the one built.
        return this.useHistoryAdapter ? new CreditRecordAdapter(this.hostContext, this.recyclerView) : new ProductHistoryAdapter(this.hostContext, this.recyclerView);
    }

    @Override
    public final boolean isLoadMoreEnabled() {
        // True makes the base set pullLayout.paged, which enables paging for this list.
        return true;
    }

    @Override
    public final void refresh() {
        // Requests arriving before the page was first shown are dropped, since unloginView and the
        // list state are only meaningful after that.
        if (!this.visibleFlag) {
            return;
        }

        this.loggedIn = LoginChecker.isLoggedIn(this.hostContext);
        if (this.loggedIn) {
            this.pullLayout.setVisibility(View.VISIBLE);
            this.unloginView.setVisibility(View.GONE);
            super.refresh();
        } else {
            this.pullLayout.setVisibility(View.GONE);
            this.unloginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the credit_page_layout the base looks up, along with
        // the logged-out panel and login button found above.
        return inflater.inflate(R.layout.fag_credit_history_list, container, false);
    }
}
