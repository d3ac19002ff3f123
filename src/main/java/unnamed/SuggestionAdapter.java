/*
 * Backs the address-bar suggestion list. HistoryFilter and ContentFilter each deliver a list into
 * historyItems or bookmarkItems and then call refresh. refresh rebuilds items as bookmarks then
 * history, puts an optional header first, and notifies the list. getView binds each row with an
 * icon chosen by the item's type and with day or night colours. A per-row listener opens the
 * item's URL, or its title when there is no URL, through listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.base.R;

import java.util.ArrayList;

public final class SuggestionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Written directly by the filters' publishResults, which clear the old list before replacing
     * it.
     */
    ArrayList<SuggestionItem> bookmarkItems;
    ArrayList<SuggestionItem> historyItems;

    public ArrayList<SuggestionItem> items;
    public BrowserUiListener listener;

    /**
     * Set by the filters when results arrive and never reset here, so once a source has delivered,
     * refresh keeps including it.
     */
    boolean bookmarksLoaded = false;
    boolean historyLoaded = false;

    /**
     * When set, refresh inserts it at position 0 after both lists are added.
     */
    public SuggestionItem header;

    public boolean nightMode = false;

    public SuggestionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null for positions past the end; negative positions are not checked.
     */
    public SuggestionItem getItemAt(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       ViewHolder holder;
        ItemClickListener clickListener;

        // A new row gets one ItemClickListener, attached to its select area and stored as a tag
        // keyed by that view's id. Recycled rows reuse it and only update its position.
        if (convertView == null) {
            convertView = inflater.inflate(2130968608, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.url = (TextView) convertView.findViewById(com.facebook.ads.R.id.url);
            holder.selectLayout = (FrameLayout) convertView.findViewById(2131296365);
            holder.selectIcon = (ImageView) convertView.findViewById(2131296406);


            clickListener = new ItemClickListener();
            holder.selectLayout.setOnClickListener(clickListener);
            convertView.setTag(holder);
            convertView.setTag(holder.selectLayout.getId(), clickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            clickListener = (ItemClickListener) convertView.getTag(holder.selectLayout.getId());
        }

        if (clickListener != null) {
            clickListener.position = position;
        }
        SuggestionItem item = getItemAt(position);

        if (item != null) {
            // Bookmark and history icons get 14 dp padding and content suggestions get none; type
            // 4 keeps whatever padding the recycled row already had.
            int paddingSize = ToastUtils.dpToPx(context, 14);
            // 1 bookmark, 2 history, 3 content suggestion
            switch (item.type) {
                case 1:
                    holder.icon.setImageResource(2130837889);
                    holder.icon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    break;

                case 2:
                    holder.icon.setImageResource(2130837898);
                    holder.icon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    break;

                case 3:
                    holder.icon.setImageResource(2130838879);
                    holder.icon.setPadding(0, 0, 0, 0);
                    break;

                case 4:
                    holder.icon.setImageResource(2130837661);
                    break;

                default:
                    holder.icon.setImageResource(2130838879);
                    break;
            }
            holder.title.setText(item.title);
            if (!TextUtils.isEmpty(item.url)) {
                holder.url.setVisibility(View.VISIBLE);
                holder.url.setText(item.url);
            } else {
                holder.url.setVisibility(View.GONE);
            }

        // Night mode tints with fixed colours while day mode defers to ThemeHelper; type 4 rows
        // then override the icon, title and select-icon colours.
        if (nightMode) {
            holder.icon.setColorFilter(-10131086, PorterDuff.Mode.MULTIPLY);
            holder.title.setTextColor(-10131086);
            holder.url.setTextColor(-2137940311);
            holder.selectLayout.setBackgroundResource(2130837960);
            holder.selectIcon.setColorFilter(-11448237, PorterDuff.Mode.MULTIPLY);
        } else {
            ThemeHelper.getInstance(context).applyAltIconColor(holder.icon);
            ThemeHelper.getInstance(context).applyTextColor(holder.title);
            ThemeHelper.getInstance(context).applyTextColor(holder.url);
            holder.selectLayout.setBackgroundResource(2130837959);
            ThemeHelper.getInstance(context).applyAltIconColor(holder.selectIcon);

        }
            if (item.type == 4) {
                holder.icon.setColorFilter(-8552476, PorterDuff.Mode.MULTIPLY);
                holder.title.setTextColor(-8552476);
                holder.selectIcon.setColorFilter(-8552476, PorterDuff.Mode.MULTIPLY);
            }
        }
        return convertView;
    }

    /**
     * Stores a position rather than an item, so a click acts on whatever item is at that position
     * when it happens.
     */
    final class ItemClickListener implements View.OnClickListener {
        int position = 0;

        @Override
        public final void onClick(View view) {
            SuggestionItem item = getItemAt(position);
            if (item != null && listener != null) {
                String input = null;
                // The URL takes priority over the title; an item with neither is ignored.
                if (item.url != null) {
                    input = item.url;
                } else if (item.title != null) {
                    input = item.title;
                }
                if (input != null) {
                    listener.openUrl(input);
                }
            }
        }
    }

    /**
     * Bookmarks are added first if loaded, then history if loaded. Example: two bookmarks, three
     * history items and a header give six rows in the order header, bookmarks, history. If neither
     * source has loaded, only the header remains, if set.
     */
    final void refresh() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (historyLoaded) {
            if (bookmarksLoaded) {
                addBookmarkItems();
                addHistoryItems();
            } else {
                addHistoryItems();
            }
        } else if (bookmarksLoaded) {
            addBookmarkItems();
        }
        if (header != null) {
            items.add(0, header);
        }
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        ImageView icon;
        TextView title;
        TextView url;
        FrameLayout selectLayout;
        ImageView selectIcon;
    }

    /**
     * Appends to items, so it must run after refresh has created or cleared that list.
     */
    private void addHistoryItems() {
        if (historyItems != null && !historyItems.isEmpty()) {
            for (SuggestionItem item : historyItems) {
                items.add(item);
            }
        }
    }

    private void addBookmarkItems() {
        if (bookmarkItems != null && !bookmarkItems.isEmpty()) {
            for (SuggestionItem item : bookmarkItems) {
                items.add(item);
            }
        }
    }
}
