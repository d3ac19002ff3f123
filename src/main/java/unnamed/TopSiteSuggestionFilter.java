package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Finds bookmarks and history pages matching the typed text (on the Filter's worker thread) for
 * the add-a-site screen.
 */
public final class TopSiteSuggestionFilter extends Filter {
    private final Context context;
    private final TopSiteSuggestionAdapter adapter;

    public TopSiteSuggestionFilter(Context context, TopSiteSuggestionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<BookmarkItem> items = new ArrayList<>();
        if (constraint != null && !TextUtils.isEmpty(constraint.toString())) {
            Cursor cursor = null;
            try {
                cursor = HistoryQuery.query(context.getContentResolver(), constraint.toString());
                if (cursor != null) {
                    int titleIndex = cursor.getColumnIndex("title");
                    int urlIndex = cursor.getColumnIndex("url");
                    int iconIndex = cursor.getColumnIndex("favicon");
                    while (cursor.moveToNext()) {
                        BookmarkItem item = new BookmarkItem(items.size(), cursor.getString(titleIndex), cursor.getString(urlIndex));
                        item.icon = cursor.getBlob(iconIndex);
                        items.add(item);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        results.values = items;
        results.count = items.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setBookmarks((ArrayList<BookmarkItem>) results.values);
    }
}
