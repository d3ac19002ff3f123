/*
 * Generic base for the credit list pages that wire a PullRecyclerLayout to a network source. When
 * the view is created it asks the subclass for a layout manager, parser, URL, request body,
 * adapter and optional network strategies, and pushes them into the layout. Each time the page
 * becomes visible it reloads the layout, and refresh triggers a pull refresh once the layout
 * exists.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.StateRecyclerView;

public abstract class BaseCreditListFragment<T> extends BaseCreditFragment {
    protected PullRecyclerLayout<T> pullLayout;
    protected StateRecyclerView recyclerView;
    protected boolean loggedIn;
    protected String title = "";
    protected int pageIndex = -1;
    protected boolean pullEnabled = true;

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Login state is read once here. Subclasses that care re-read it when the page is shown.
        this.loggedIn = LoginChecker.isLoggedIn(this.hostContext);
        this.pullLayout = (PullRecyclerLayout) view.findViewById(R.id.credit_page_layout);
        this.pullLayout.setRefreshEnabled(this.pullEnabled);
        this.recyclerView = pullLayout.getRecyclerView();
        this.recyclerView.setLayoutManager(this.createLayoutManager());
        // All request settings are pushed before setAdapter, the final step. Subclass factory
        // methods may read recyclerView, which is already set above.
        this.pullLayout.setNetDataParser(this.createParser());
        this.pullLayout.setUrl(this.getUrl());
        this.pullLayout.setRequestParams(this.getParams());
        this.pullLayout.setHttpMethod(17);
        this.pullLayout.setNetStrategy(this.createNetStrategies());
        // paged follows isLoadMoreEnabled and cacheEnabled follows isRefreshEnabled. Both default
        // to false unless a subclass overrides them.
        this.pullLayout.paged = this.isLoadMoreEnabled();
        this.pullLayout.cacheEnabled = this.isRefreshEnabled();
        this.pullLayout.setAdapter(this.createAdapter());
    }

    public void refresh() {
        // pullLayout is null until onViewCreated runs, so an early refresh is silently dropped.
        if (this.pullLayout != null) {
            pullLayout.refresh();
        }
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // The base fragment only calls this after onViewCreated, so pullLayout is set by then.
        this.pullLayout.reload();
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    public boolean isRefreshEnabled() {
        return false;
    }

    protected abstract NetDataParser<T> createParser();

    protected abstract String getUrl();

    protected abstract String getParams();

    protected abstract BaseListAdapter<T> createAdapter();

    public NetStrategy[] createNetStrategies() {
        return null;
    }

    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.childFragmentManager = this.getChildFragmentManager();
        // hostContext is set here from getActivity, ahead of onViewCreated, where it feeds
        // LoginChecker and the factory methods.
        this.hostContext = this.getActivity();
    }
}
