/*
 * Backs the bookmark list with rows built from an items list that the owning fragment fills.
 * getView inflates or recycles a row, binds icon, title, URL, checkbox state and theme colors to
 * it, and wires its menu button to a popup. All four popup actions act on selectedPosition, which
 * the menu tap sets just before showing the popup, so they use the row whose menu was tapped last.
 * nightMode and selectMode are plain fields that take effect on the next bind, so a caller must
 * call notifyDataSetChanged after changing them to redraw rows already on screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.base.R;
import com.selvivo.browser.bookmark.EditActivity;

import java.util.ArrayList;

public final class BookmarkAdapter extends BaseAdapter {
    Context context;
    /**
     * Filled and replaced by the fragment's load handler. Null counts as empty: getCount returns 0
     * and getEntry returns null.
     */
    ArrayList<BookmarkItem> items;
    /**
     * When true, each row shows its status image in place of the menu button.
     */
    boolean selectMode;
    /**
     * Optional. Every use below checks it for null first.
     */
    BookmarkCallback host;
    boolean nightMode = false;

    private LayoutInflater inflater;

    /**
     * The most recently shown row popup. It is replaced on each menu tap and kept so the fragment
     * can dismiss it in onPause.
     */
    public BookmarkPopup popup;
    /**
     * Shared by all rows, so it always holds the last tapped row rather than one index per popup.
     */
    public int selectedPosition = 0;

    @Override
    public final Object getItem(int position) {
        // Delegates to getEntry, so a position past the end yields null instead of an exception.
        return getEntry(position);
    }

    public BookmarkAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns null when items is null or position is at or past the size, e.g. position 3 in a
     * three-item list.
     */
    public final BookmarkItem getEntry(int position) {
        if (this.items != null && this.items.size() > position) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the positions themselves, so a row's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ItemClickTag tag;
        // A new row builds its holder and click tag once. A recycled row takes both back from the
        // view's tags.
        if (convertView == null) {
            convertView = this.inflater.inflate(2130968624, parent, false);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.urlView = convertView.findViewById(R.id.url);
            holder.statusView = convertView.findViewById(R.id.status);
            holder.divider = convertView.findViewById(R.id.divider);
            // Built once per inflated row. On each tap it stores the reported position and builds
            // a fresh popup.
            tag = new ItemClickTag(new ItemClickTag.ItemClickCallback() {
                @Override
                public final void onItemClick(View v, int position, int buttonId) {
                    // Stored on the adapter because the listener methods below run later and look
                    // the entry up again by this index.
                    selectedPosition = position;
                    popup = new BookmarkPopup(context, nightMode, 502, new ActionListener() {
                        @Override
                        public final void onDelete() {
                            // Looked up again when the action runs. If the list has shrunk since
                            // the tap, getEntry returns null and nothing is deleted.
                            BookmarkItem entry = getEntry(BookmarkAdapter.this.selectedPosition);
                            if (entry != null) {
                                // Removes the bookmark from the shared store by URL, then from
                                // this list through ArrayList.remove (which matches with equals),
                                // then tells the host and redraws.
                                BookmarkManager.getInstance().removeBookmark(entry.url);
                                BookmarkAdapter.this.items.remove(entry);
                                if (BookmarkAdapter.this.host != null) {
                                    BookmarkAdapter.this.host.onBookmarkRemoved();
                                }
                                BookmarkAdapter.this.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public final void onEdit() {
                            BookmarkItem page = getEntry(BookmarkAdapter.this.selectedPosition);
                            if (page != null) {
                                try {
                                    // Editing happens in a separate activity. Title and URL travel
                                    // as extras, and the result returns to the hosting activity
                                    // under request code 4098; any failure, including a context
                                    // that is not an Activity, is swallowed.
                                    Intent intent = new Intent(context, EditActivity.class);
                                    intent.putExtra("com.selvivo.browser.EDIT.name", page.title);
                                    intent.putExtra("com.selvivo.browser.EDIT.url", page.url);
                                    ((Activity) context).startActivityForResult(intent, 4098);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public final void onShortcut() {
                            BookmarkItem page = getEntry(BookmarkAdapter.this.selectedPosition);
                            if (page != null) {
                                // Passes the bookmark's URL and title to ShortcutInstaller.
                                ShortcutInstaller.installShortcut(context, page.url, page.title);
                            }
                        }

                        @Override
                        public final void onCopy() {
                            BookmarkItem page = getEntry(BookmarkAdapter.this.selectedPosition);
                            if (page != null) {
                                if (BookmarkAdapter.this.host != null) {
                                    BookmarkAdapter.this.host.copyBookmark(page.url, page.title);
                                }
                                // The toast is shown whether or not a host received the copy.
                                ToastUtils.showToast(context, context.getString(2131165239), 0);
                            }
                        }
                    });
                    // Anchors the popup to the tapped view.
                    BookmarkAdapter.this.popup.show(v);
                }
            });
            holder.menuButton = convertView.findViewById(R.id.menu);
            holder.menuButton.setOnClickListener(tag);
            // Keying the tag by the menu button's id lets a recycled row find the same listener
            // object again.
            convertView.setTag(holder.menuButton.getId(), tag);
            convertView.setTag(holder);
        } else {
            // The holder's menuButton id is the key the tag was stored under when the row was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
            tag = (ItemClickTag) convertView.getTag(holder.menuButton.getId());
        }
        // The recycled click tag must point at the row currently shown
        if (tag != null) {
            tag.position = position;
        }
        // Binding only runs when an entry exists for this position.
        BookmarkItem entry = getEntry(position);
        if (entry != null) {
            Bitmap pixmap = null;
            // Any decode failure, including a Throwable such as running out of memory, leaves
            // pixmap null, so the themed placeholder icon is used.
            if (entry.icon != null) {
                try {
                    byte[] data = entry.icon;
                    pixmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Throwable e) {
                }
            }
            if (pixmap != null) {
                holder.iconView.setImageBitmap(ToastUtils.prepareIcon(pixmap));
                // Clears any color filter that a recycled ImageView may carry from an earlier
                // bind.
                holder.iconView.clearColorFilter();
                if (this.nightMode) {
                    holder.iconView.setAlpha(0.6f);
                } else {
                    holder.iconView.setAlpha(1.0f);
                }
            } else {
                // Resets alpha because a recycled view may still hold 0.6 from a night-mode icon.
                holder.iconView.setAlpha(1.0f);
                ThemeHelper.getInstance(this.context).applyImageIcon(this.nightMode, holder.iconView);
            }
            holder.titleView.setText(entry.title);
            // A null or empty URL hides the URL line entirely.
            if (TextUtils.isEmpty(entry.url)) {
                holder.urlView.setVisibility(View.GONE);
            } else {
                holder.urlView.setVisibility(View.VISIBLE);
                holder.urlView.setText(entry.url);
            }
            // INVISIBLE keeps the menu button's space in select mode, while GONE removes the
            // status view's space outside it.
            if (this.selectMode) {
                holder.menuButton.setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                if (entry.checked) {
                    holder.statusView.setImageResource(2130837637);
                    if (this.nightMode) {
                        // Night mode tints the checked image with a resource color using MULTIPLY;
                        // day mode defers to ThemeHelper.
                        holder.statusView.setColorFilter(this.context.getResources().getColor(2131361851), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeHelper.getInstance(this.context).applyLightIconTint(holder.statusView);
                    }
                } else {
                    holder.statusView.setImageResource(2130837638);
                    if (this.nightMode) {
                        holder.statusView.setColorFilter(-10131086);
                    } else {
                        ThemeHelper.getInstance(this.context).applyAltIconColor(holder.statusView);
                    }
                }
            } else {
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
            }
            // Fixed ARGB colors in night mode; ThemeHelper supplies the day colors.
            if (this.nightMode) {
                holder.urlView.setTextColor(-2137940311);
                holder.titleView.setTextColor(-10131086);
                holder.divider.setBackgroundColor(452984831);
                holder.menuButton.setColorFilter(-10131086);
            } else {
                ThemeHelper.getInstance(this.context).applyTextColor(holder.titleView);
                ThemeHelper.getInstance(this.context).applyAltTextColor(holder.urlView);
                ThemeHelper.getInstance(this.context).applyOverlayColor(holder.divider);
                ThemeHelper.getInstance(this.context).applyAltIconColor(holder.menuButton);
            }
            // The divider is hidden on every row, whatever color was set above.
            holder.divider.setVisibility(View.GONE);
        }
        // Runs for every row, including positions that have no entry.
        ThemeHelper.getInstance(this.context).applyBackgroundState(holder.menuButton, false, false);
        return convertView;
    }

    /**
     * Wraps the arguments in a new BookmarkItem and posts it to BookmarkManager's handler as
     * message 32. Nothing is sent while that handler is null.
     */
    public static void sendEntry(int id, String name, String url) {
        BookmarkManager manager = BookmarkManager.getInstance();
        if (manager.handler != null) {
            BookmarkItem entry = new BookmarkItem(id, name, url);
            Message msg = Message.obtain(manager.handler, 32, entry);
            manager.handler.sendMessage(msg);
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView urlView;
        ImageView menuButton;
        ImageView statusView;
        View divider;

        private ViewHolder() {
        }
    }
}
