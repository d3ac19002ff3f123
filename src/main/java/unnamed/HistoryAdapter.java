/*
 * Binds BookmarkItem rows for the history list and owns each row's menu. The fragment fills items,
 * sets selectMode and nightMode, then calls notifyDataSetChanged, and getView reads those flags on
 * every bind. Each row's menu button carries an ItemClickTag whose position is refreshed on each
 * bind. A tap on it opens a BookmarkPopup whose actions go through delete or the host
 * BookmarkCallback. The last popup is kept in popup so the fragment can close it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the history page (same row layout as the bookmarks). Each row's menu deletes the entry,
 * adds a home-screen shortcut or adds it to the home page.
 */
public final class HistoryAdapter extends BaseAdapter {
    final Context context;
    final ArrayList<BookmarkItem> items = new ArrayList<>();
    BookmarkCallback host;
    boolean selectMode;
    boolean nightMode;
    public int viewMode = 2;
    public BookmarkPopup popup;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BookmarkItem getItem(int position) {
        // Out-of-range positions give null instead of throwing, which the menu callback relies on
        // when the list has shrunk since the row was bound.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts rows with checked set; the fragment compares it with getCount to decide whether every
     * row is selected.
     */
    int checkedCount() {
        int count = 0;
        for (BookmarkItem item : items) {
            if (item.checked) {
                count++;
            }
        }
        return count;
    }

    /** Deletes an entry from the store and the list and tells the host. */
    void delete(BookmarkItem item) {
        // The list changes first, so the emptiness test below already sees the row gone; with no
        // host the row only leaves the list and the host is not told.
        items.remove(item);
        if (host != null) {
            host.removeEntry(item.url, false);
            if (items.isEmpty()) {
                host.resetDeleteButton();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_7f040030, parent, false);
            // The tag and its callback are built once per inflated view; recycled views keep them,
            // and only the tag's position changes below.
            final ItemClickTag tag = new ItemClickTag(new ItemClickTag.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position, int whichView) {
                    // The item is looked up again by the tag's position at tap time, so a recycled
                    // row acts on the entry it currently shows.
                    final BookmarkItem item = getItem(position);
                    if (item == null) {
                        return;
                    }
                    popup = new BookmarkPopup(context, nightMode, BookmarkPopup.DELETE | BookmarkPopup.SHORTCUT
                            | BookmarkPopup.COPY, new ActionListener() {
                        @Override
                        public void onDelete() {
                            delete(item);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onEdit() {
                        }

                        @Override
                        public void onShortcut() {
                            ShortcutInstaller.installShortcut(context, item.url, item.title);
                        }

                        @Override
                        public void onCopy() {
                            if (host != null) {
                                host.saveBookmark(item.url, item.title);
                            }
                        }
                    });
                    popup.show(v);
                }
            });
            View menu = convertView.findViewById(R.id.menu);
            menu.setOnClickListener(tag);
            menu.setTag(tag);
        }
        BookmarkItem item = getItem(position);
        ImageView icon = convertView.findViewById(R.id.icon);
        TextView title = convertView.findViewById(R.id.title);
        TextView url = convertView.findViewById(R.id.url);
        ImageView status = convertView.findViewById(R.id.status);
        ImageView menu = convertView.findViewById(R.id.menu);
        ((ItemClickTag) menu.getTag()).position = position;
        // Stored icon bytes are decoded on each bind; missing bytes, or bytes BitmapFactory cannot
        // decode, fall back to the default drawable.
        Bitmap bitmap = item.icon == null ? null : BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length);
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.drawable_7f02005f);
        }
        title.setText(TextUtils.isEmpty(item.title) ? item.url : item.title);
        url.setText(item.url);
        title.setTextColor(nightMode ? 0xff656972 : 0xff222222);
        url.setTextColor(nightMode ? 0x806e7a89 : 0xff888888);
        // In select mode the menu goes INVISIBLE, keeping its space, while the check mark shows;
        // outside select mode the check mark is GONE.
        menu.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
        status.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        status.setImageResource(item.checked ? R.drawable.drawable_7f020085 : R.drawable.drawable_7f020086);
        return convertView;
    }
}
