/*
 * Shows the history list through HistoryAdapter and drives it from the host activity, which must
 * be a BookmarkCallback. BookmarkManager loads the entries, and the result is posted to the main
 * looper, where it replaces the adapter's contents. The host switches select mode with
 * setVisibleToUser, checks all rows with setDataLoaded, deletes checked rows with onHidden and
 * reads the row count from getLayoutId. visibleToUser doubles as the select-mode flag that
 * onItemClick reads.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The history page: visited pages, newest first. A tap opens the page, or in select mode checks
 * it; the host's delete removes the checked pages.
 */
public final class HistoryFragment extends BaseAuthFragment implements AdapterView.OnItemClickListener {
    public HistoryAdapter adapter;
    public int viewMode = 2;
    private BookmarkCallback host;
    private ListView listView;
    private TextView emptyView;
    private boolean nightMode;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The load result is posted to the main thread before the adapter is touched; onDestroy
     * removes posts that are still queued.
     */
    private final BookmarkLoader.OnLoadListener loadListener = new BookmarkLoader.OnLoadListener() {
        @Override
        public void onLoaded(final ArrayList<BookmarkItem> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showItems(list);
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, parent, false);
        listView = root.findViewById(R.id.list);
        emptyView = root.findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        adapter = new HistoryAdapter(getActivity());
        adapter.viewMode = viewMode;
        // The cast throws ClassCastException if the activity does not implement BookmarkCallback.
        host = (BookmarkCallback) getActivity();
        adapter.host = host;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Applies a night mode that applyTheme received before the view existed, when only the
        // field could be stored.
        applyTheme(nightMode);
        onFirstVisible();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.popup != null && adapter.popup.isShowing()) {
            adapter.popup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void showItems(ArrayList<BookmarkItem> list) {
        if (adapter == null) {
            return;
        }
        // Replaces the contents instead of appending, so a repeated load leaves no duplicates; the
        // host then updates its selection controls.
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
        if (host != null) {
            host.onSelectionChanged();
        }
    }

    public void applyTheme(boolean night) {
        nightMode = night;
        if (adapter != null) {
            adapter.nightMode = night;
            emptyView.setTextColor(night ? 0x806e7a89 : 0xff888888);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // In select mode a tap toggles the check and reports the count; with 3 rows all checked,
        // setSelectedCount(3) and selectAll(true) follow.
        if (visibleToUser) {
            item.checked = !item.checked;
            adapter.notifyDataSetChanged();
            int checked = adapter.checkedCount();
            host.setSelectedCount(checked);
            host.selectAll(checked == adapter.getCount());
        } else if (host != null) {
            host.openUrl(item.url);
        }
    }

    /** Row count; the host enables delete and select-all by it. */
    @Override
    public int getLayoutId() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Select mode on or off. */
    @Override
    public void setVisibleToUser(boolean visible) {
        visibleToUser = visible;
        if (adapter != null) {
            adapter.selectMode = visible;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstVisible() {
        BookmarkManager.getInstance().loadHistory(loadListener);
    }

    /** Deletes the checked pages. */
    @Override
    public void onHidden() {
        if (adapter == null) {
            return;
        }
        // Walks from the end because delete removes from adapter.items; walking forward would skip
        // the row after each removed one, so of two checked neighbours the second would stay.
        for (int i = adapter.items.size() - 1; i >= 0; i--) {
            BookmarkItem item = adapter.items.get(i);
            if (item.checked) {
                adapter.delete(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Checks or unchecks every row. */
    @Override
    public void setDataLoaded(boolean checked) {
        if (adapter == null) {
            return;
        }
        // Only the flags change; the host is not given a new count here.
        for (BookmarkItem item : adapter.items) {
            item.checked = checked;
        }
        adapter.notifyDataSetChanged();
    }
}
