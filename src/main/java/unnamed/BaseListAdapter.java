package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.StateRecyclerView;

/**
 * RecyclerView adapter over one data object T (usually a list) loaded by a PullRecyclerLayout.
 * Subclasses write their rows as createHolder/bindHolder, onCreateItemViewHolder/
 * onBindItemViewHolder or onCreateHolder/onBindHolder, with positions counted after the header
 * views (view types -1, -2, ...). With paging on, appendData adds a page and
 * scrolling to the end asks the layout for the next one while the last page was not empty.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final Resources resources;
    protected final RecyclerView recyclerView;
    protected T items;
    /**
     * Whether an account was signed in when the adapter was made.
     */
    protected boolean loggedIn;
    private final boolean paged;
    private final List<View> headers = new ArrayList<>();
    private boolean more;

    public BaseListAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, false);
    }

    public BaseListAdapter(Context context, RecyclerView recyclerView, boolean paged) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.recyclerView = recyclerView;
        this.paged = paged;
        this.loggedIn = LoginChecker.isLoggedIn(context);
    }

    public void setData(T data) {
        items = data;
        more = paged && data instanceof List && !((List<?>) data).isEmpty();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void appendData(T data) {
        if (items instanceof List && data instanceof List) {
            ((List<Object>) items).addAll((List<?>) data);
            more = !((List<?>) data).isEmpty();
            notifyDataSetChanged();
        } else {
            setData(data);
        }
    }

    public T getData() {
        return items;
    }

    /**
     * Rows of the data: a list's size, 1 for any other object, 0 without data.
     */
    public int getDataCount() {
        if (items == null) {
            return 0;
        }
        return items instanceof List ? ((List<?>) items).size() : 1;
    }

    public boolean hasMore() {
        return more;
    }

    /**
     * 2 while more pages may follow (a "loading more" footer shows), 0 otherwise.
     */
    public int getLoadState() {
        return more ? 2 : 0;
    }

    public void loadMore() {
        if (recyclerView instanceof StateRecyclerView) {
            PullRecyclerLayout<?> layout = ((StateRecyclerView) recyclerView).getRefreshLayout();
            if (layout != null) {
                more = false;
                layout.loadData(18);
            }
        }
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getViewType(int position) {
        return 0;
    }

    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder(holder, position);
    }

    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public final int getItemCount() {
        return headers.size() + getDataCount();
    }

    @Override
    public final int getItemViewType(int position) {
        return position < headers.size() ? -1 - position : getViewType(position - headers.size());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0 && -1 - viewType < headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(-1 - viewType)) {
            };
        }
        return createHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            bindHolder(holder, position - headers.size());
        }
    }
}
