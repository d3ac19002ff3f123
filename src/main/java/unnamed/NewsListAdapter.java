/*
 * Renders NewsItem rows for a list view as titles with an underline divider. setItems replaces the
 * contents and triggers a refresh, which also rereads night mode from BrowserSettings. getView
 * then asks the callback for each title and styles it by night mode, selection and the ThemeHelper
 * theme. The first row gets its own horizontal padding, while other rows restore the padding
 * recorded from the inflated layout.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for selectable title items with an underline indicator.
 */
public final class NewsListAdapter extends BaseAdapter {

    private static final int DISPLAY_MODE_BOTH = 2;

    private Context context;

    private int displayMode = DISPLAY_MODE_BOTH;

    private boolean nightMode = false;

    public NewsListAdapter(Context ctx, boolean nightMode) {
        context = ctx;
        displayMode = DISPLAY_MODE_BOTH;
        this.nightMode = nightMode;
    }

    private List<NewsItem> items = new ArrayList<>();

    /**
     * Supplies titles by item index; when it is null, rows keep the text already in the view.
     */
    public BrowserUiCallback callback;

    public final void setItems(List<NewsItem> items) {
        // The existing list is cleared and refilled, so the elements of the caller's list are
        // copied in rather than the list itself being kept.
        if (this.items != null) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        synchronized (items) {
            return items.size();
        }
    }

    public final NewsItem getItemAt(int index) {
        // Returns null for an index at or past the end instead of throwing.
        if (items == null || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public final Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.view = convertView;
            viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.row);
            // The layout's own padding is recorded once per inflated view, so a recycled view that
            // last showed row 0 can be put back.
            viewHolder.paddingLeft = viewHolder.row.getPaddingLeft();
            viewHolder.paddingTop = viewHolder.row.getPaddingTop();
            viewHolder.paddingRight = viewHolder.row.getPaddingRight();
            viewHolder.paddingBottom = viewHolder.row.getPaddingBottom();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            convertView.setTag(viewHolder);
        }

        // The first row gets 17 dp left and 29 dp right with no vertical padding; every other row
        // restores the recorded values.
        if (position == 0) {
            viewHolder.row.setPadding(ToastUtils.dpToPx(context, 17.0f), 0, ToastUtils.dpToPx(context, 29.0f), 0);
        } else {
            viewHolder.row.setPadding(viewHolder.paddingLeft, viewHolder.paddingTop, viewHolder.paddingRight, viewHolder.paddingBottom);
        }

        if (callback != null) {
            viewHolder.title.setText(callback.getChannelTitle(item.index));
        }

        ThemeHelper themeHelper = ThemeHelper.getInstance(context);
        TextView title = viewHolder.title;
        View divider = viewHolder.divider;
        boolean selected = item.selected;
        // Night mode ignores the theme and always draws the title at full alpha.
        if (nightMode) {
            title.setAlpha(1.0f);
            // Selected rows use the color resource for both text and divider; unselected rows use
            // a fixed text color and hide the divider.
            if (selected) {
                title.setTextColor(ContextCompat.getColor(themeHelper.context, 2131362104));
                divider.setBackgroundColor(ContextCompat.getColor(themeHelper.context, 2131362104));
                divider.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(-10131086);
                divider.setVisibility(View.GONE);
            }
        } else if (selected) {
            // A selected row in day mode gets full alpha and a visible divider; the color depends
            // on the theme below.
            divider.setVisibility(View.VISIBLE);
            title.setAlpha(1.0f);
            // a non-default theme draws the selected item in white
            if (themeHelper.theme != null && !themeHelper.theme.isDefault) {
                title.setTextColor(-1);
                divider.setBackgroundColor(-1);
            } else {
                title.setTextColor(ContextCompat.getColor(themeHelper.context, 2131362104));
                divider.setBackgroundColor(ContextCompat.getColor(themeHelper.context, 2131362104));
            }
        } else {
            // Unselected rows in day mode are dimmed to half alpha with the divider hidden.
            divider.setVisibility(View.GONE);
            title.setAlpha(0.5f);
            if (themeHelper.theme != null && !themeHelper.theme.isDefault) {
                title.setTextColor(-1);
            } else {
                title.setTextColor(-14540254);
            }
        }
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Night mode is reread here, so the constructor's flag only holds until the first setItems
        // call or refresh.
        this.nightMode = BrowserSettings.getInstance().nightMode;
        super.notifyDataSetChanged();
    }

    /**
     * Caches the row's views and its original padding on the view tag.
     */
    static final class ViewHolder {

        View view;

        RelativeLayout row;

        TextView title;

        View divider;

        /**
         * Original layout padding, reapplied to rows other than the first.
         */
        int paddingLeft;

        int paddingTop;

        int paddingRight;

        int paddingBottom;

    }

}
