/*
 * Supplies history-based suggestions to the address bar as an Android Filter. performFiltering
 * runs on the filter's worker thread and reads each row's title, URL, favicon bytes, touch-icon
 * URL and bookmark flag into a SuggestionItem. publishResults installs that list as the adapter's
 * history items and triggers a rebuild. It runs alongside ContentFilter, which fills the adapter's
 * other list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

public final class HistoryFilter extends Filter {

    private Context context;
    private SuggestionAdapter adapter;

    public HistoryFilter(Context context, SuggestionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        if (charSequence == null) {
            return results;
        }

        String constraint = charSequence.toString();
        if (TextUtils.isEmpty(constraint)) {
            return results;
        }

        Cursor cursor = null;
        ArrayList<SuggestionItem> suggests = new ArrayList<>();
        try {
            cursor = HistoryQuery.query(context.getContentResolver(), constraint);
            if (cursor != null && cursor.getCount() > 0) {
                int titleIndex = cursor.getColumnIndex("title");
                int urlIndex = cursor.getColumnIndex("url");
                int bookmarkIndex = cursor.getColumnIndex("bookmark");
                int iconIndex = cursor.getColumnIndex("favicon");
                int urlIconIndex = cursor.getColumnIndex("touchicon_url");
                while (cursor.moveToNext()) {
                    SuggestionItem suggestion = new SuggestionItem();
                    suggestion.title = cursor.getString(titleIndex);
                    suggestion.url = cursor.getString(urlIndex);
                    suggestion.icon = cursor.getBlob(iconIndex);
                    suggestion.touchIconUrl = cursor.getString(urlIconIndex);
                    int bookmark = cursor.getInt(bookmarkIndex);
                    // A bookmark value of 1 gives type 1 and any other value gives type 2;
                    // SuggestionAdapter chooses the row icon from this type.
                    suggestion.type = (bookmark == 1) ? 1 : 2;
                    suggests.add(suggestion);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        results.values = suggests;
        results.count = suggests.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence charSequence, FilterResults results) {
        if (adapter != null && results != null) {
            SuggestionAdapter adapter = this.adapter;
            // values is null when the input was null or empty, so the history list can become
            // null; addHistoryItems allows for that.
            ArrayList<SuggestionItem> list = (ArrayList<SuggestionItem>) results.values;
            if (adapter.historyItems != null) {
                adapter.historyItems.clear();
            }
            adapter.historyItems = list;
            // With historyLoaded set, refresh includes history; when bookmarks are also loaded,
            // they are placed before history.
            adapter.historyLoaded = true;
            adapter.refresh();
        }
    }
}
