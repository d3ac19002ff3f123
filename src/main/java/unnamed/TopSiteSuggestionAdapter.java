package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of pages (bookmarks, history) the add-a-site screen offers: icon, title and address.
 */
public final class TopSiteSuggestionAdapter extends BaseAdapter {
    private final Context context;
    private final boolean nightMode;
    private ArrayList<BookmarkItem> bookmarks;

    public TopSiteSuggestionAdapter(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    public final void setBookmarks(ArrayList<BookmarkItem> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the list.
     */
    public final BookmarkItem getBookmark(int position) {
        return bookmarks == null || position < 0 || position >= bookmarks.size() ? null : bookmarks.get(position);
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DisplayUtils.dip2px(context, 16);
            row.setPadding(padding, 0, padding, 0);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 56)));
            int iconSize = DisplayUtils.dip2px(context, 24);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding;
            row.addView(new ImageView(context), iconParams);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < 2; i++) {
                TextView text = new TextView(context);
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 15 : 12);
                text.setTextColor(nightMode ? (i == 0 ? 0xff919ea9 : 0xff656972) : (i == 0 ? 0xff222222 : 0xff757575));
                texts.addView(text);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        BookmarkItem item = getBookmark(position);
        ImageView icon = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        icon.setImageBitmap(item.icon == null ? null : BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length));
        ((TextView) texts.getChildAt(0)).setText(TextUtils.isEmpty(item.title) ? item.url : item.title);
        ((TextView) texts.getChildAt(1)).setText(item.url);
        return row;
    }
}
