/*
 * Popup that lets the user filter a list of strings by typing and pick one. The constructor
 * inflates the layout, finds the input, list, container and progress bar, and attaches a
 * TextWatcher and a ResultAdapter. Each keystroke makes the watcher point adapter.items at either
 * allItems or the shared filteredItems list and refresh the list. Tapping a row reports the string
 * to ItemSelectListener and dismisses the popup, while hideContent hides the views and closes the
 * popup unless the owning Activity is finishing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultPopup extends PopupWindow {
    private final LayoutInflater inflater;
    public ResultAdapter adapter;
    public View anchorView;
    /**
     * Full source list; the adapter may hold this same list object, so changes to it show on the
     * next refresh.
     */
    public List<String> allItems = new ArrayList<>();
    public Context context;
    public FrameLayout container;
    public ItemSelectListener listener;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public EditText searchInput;
    /**
     * Reused across keystrokes: cleared and refilled rather than reallocated, so the adapter's
     * reference stays valid.
     */
    List<String> filteredItems = new ArrayList<>();
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            String query = s.toString();
            // An empty query shows every item, otherwise only the case-insensitive matches
            if (TextUtils.isEmpty(query)) {
                adapter.items = allItems;
            } else {
                // Example: query "Ab" over ["abc", "xyz"] yields ["abc"], because both sides are
                // lowercased before the contains check.
                filteredItems.clear();
                for (String item : allItems) {
                    if (item.toLowerCase().contains(query.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
                adapter.items = filteredItems;
            }
            adapter.notifyDataSetChanged();
            // Jumps to the top so the first match is visible after the list changes.
            recyclerView.scrollToPosition(0);
        }
    };

    public SearchResultPopup(Context context, View view) {
        super(context);
        this.context = context;
        anchorView = view;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View contentView = inflater.inflate(R.layout.search_suggestion_layout, null);
        setContentView(contentView);
        // Full width, height wrapping the content, with a transparent background.
        setWidth(-1);
        setHeight(-2);
        setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside the popup are delivered to it.
        setOutsideTouchable(true);
        setInputMethodMode(0);
        container = (FrameLayout) contentView.findViewById(R.id.container);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_progress_bar);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_feed_list);
        searchInput = (EditText) contentView.findViewById(R.id.search_text_box);
        searchInput.addTextChangedListener(textWatcher);
        adapter = new ResultAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Skips all view work when the context is a finishing Activity; otherwise hides container,
     * list and progress bar, and dismisses only if currently showing.
     */
    public final void hideContent() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        container.setVisibility(8);
        recyclerView.setVisibility(8);
        progressBar.setVisibility(8);
        if (isShowing()) {
            dismiss();
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(String item);
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.search_suggestion_view);
        }
    }

    /**
     * Renders whichever list the watcher last assigned to items; its only view type is
     * ItemViewHolder, which onBindViewHolder relies on for its cast.
     */
    public final class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as its own empty list until the watcher replaces it with allItems or
         * filteredItems.
         */
        public List<String> items = new ArrayList<>();

        private ResultAdapter() {
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final String item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A new listener is set on every bind, capturing this row's string so recycled views
            // report the right item.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                    dismiss();
                }
            });
            itemViewHolder.titleView.setText(item);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates without a parent, so the row's layout params come from the RecyclerView's
            // layout manager.
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.facts_links_layout, null, false));
        }
    }
}
