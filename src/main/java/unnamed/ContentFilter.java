/*
 * Supplies content suggestions to the address bar as an Android Filter. performFiltering runs the
 * query on the filter's worker thread and turns each row's content column into a type-3
 * SuggestionItem. publishResults installs that list as the shared SuggestionAdapter's bookmark
 * list and asks the adapter to rebuild. Null or empty input yields results with null values.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

public final class ContentFilter extends Filter {

    private Context context;
    private SuggestionAdapter adapter;

    public ContentFilter(Context context, SuggestionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        // Returning early leaves values null, so publishResults then stores null as the adapter's
        // bookmark list.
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
            cursor = ContentQuery.query(context.getContentResolver(), constraint);
            if (cursor != null && cursor.getCount() > 0) {
                int titleIndex = cursor.getColumnIndex("content");
                while (cursor.moveToNext()) {
                    SuggestionItem suggestion = new SuggestionItem();
                    suggestion.title = cursor.getString(titleIndex);
                    suggestion.type = 3;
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
            // Clears and replaces the adapter's bookmark list, then marks bookmarks as loaded so
            // refresh includes them.
            ArrayList<SuggestionItem> list = (ArrayList<SuggestionItem>) results.values;
            if (adapter.bookmarkItems != null) {
                adapter.bookmarkItems.clear();
            }
            adapter.bookmarkItems = list;
            adapter.bookmarksLoaded = true;
            adapter.refresh();
        }
    }
}
