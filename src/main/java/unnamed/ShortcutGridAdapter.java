/*
 * Binds a grid of shortcut items, each shown as a loaded icon or a tinted tile bearing the site's
 * first letter, with a title and a remove button. Tapping remove drops the item from items,
 * records it in removedItems and sets hasRemovals. onItemMoved reorders items and sets modified,
 * and callers read these fields to learn what changed. Stable ids come from the base class map
 * that setItems fills. Cell size is derived from the screen's short side for five columns, so it
 * is the same in both orientations.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ShortcutGridAdapter extends StableIdAdapter {
    private Context context;
    /**
     * Cached screen sides; a long side of 0 means not yet measured.
     */
    private int screenLongSide = 0;
    private int screenShortSide = 0;
    public boolean nightMode = false;
    private FrameLayout.LayoutParams mImageLayoutParams;
    private AbsListView.LayoutParams mCellLayoutParams;
    /**
     * Items whose source id equals this value get no remove button and a fixed placeholder icon.
     */
    private String blockedSource;
    public List<HotSizeItem> items;
    public boolean modified;
    public boolean hasRemovals;
    public List<HotSizeItem> removedItems;

    public ShortcutGridAdapter(Context context) {
        this.context = context;
        this.blockedSource = "wincash";
    }

    /**
     * Replaces the contents of the existing list rather than the list object. Each item gets a
     * fresh id from nextId, which keeps counting across calls, so no id repeats an earlier one.
     * Items equal to each other share one map key, so the later one's id wins and the map ends up
     * smaller than the list.
     */
    public final void setItems(List<HotSizeItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.idMap.clear();
        }

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                HotSizeItem item = items.get(i);
                this.items.add(item);

                // individual ids
                this.idMap.put(item, this.nextId++);
            }
        }
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Positions at or past the end give null; a negative position is not checked and reaches
     * List.get.
     */
    private HotSizeItem getItemAt(int position) {
        return this.items != null && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public final View getView(final int position, View rootView, final ViewGroup parent) {
        ViewHolder viewHolder;
        ItemClickTag tag;
        // Create ViewHolder
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(2130968764, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) rootView.findViewById(R.id.title);
            viewHolder.cardView = rootView.findViewById(2131297755);
            viewHolder.initialView = (TextView) rootView.findViewById(2131297939);
            viewHolder.iconView = (ImageView) rootView.findViewById(2131297701);
            viewHolder.removeButton = (ImageView) rootView.findViewById(2131296835);
            // One click tag is made per inflated view and reused when that view is recycled. Its
            // position is updated on every bind, so the callback acts on the item currently shown.
            tag = new ItemClickTag(new ItemClickTag.ItemClickCallback() {
                @Override
                public final void onItemClick(View v, int position, int whichView) {
                    // Removes the tapped item and remembers it as removed
                    final HotSizeItem item = getItemAt(position);
                    if (!hasRemovals) {
                        hasRemovals = true;
                    }
                    // remove(Object) drops the first equal element, so with duplicates the
                    // earliest one goes.
                    ShortcutGridAdapter.this.items.remove(item);
                    ShortcutGridAdapter.this.notifyDataSetChanged();
                    if (removedItems == null) {
                        removedItems = new ArrayList<>();
                    }
                    removedItems.add(item);
                }
            });
            rootView.setTag(viewHolder.removeButton.getId(), tag);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
            tag = (ItemClickTag) rootView.getTag(viewHolder.removeButton.getId());
        }
        final HotSizeItem item = getItemAt(position);
        if (isBlockedSource(item)) {
            viewHolder.removeButton.setVisibility(View.GONE);
        } else {
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.removeButton.setOnClickListener(tag);
        }
        if (tag != null) {
            tag.position = position;
        }

        // Set data to ViewHolder
        if (item != null) {
            // The title falls back to the name and then to a title derived from the URL. For three
            // source ids, a resource string then replaces it when titleFromResource is set.
            String title = item.title;
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(item.name)) {
                    title = UrlUtils.getTitleFromUrl(item.url);
                } else {
                    title = item.name;
                }
            }
            viewHolder.titleView.setText(title);
            viewHolder.titleView.setTextColor(-1337703356);
            if (item.titleFromResource) {
                if ("apusnews".equals(item.sourceId)) {
                    viewHolder.titleView.setText(2131165521);
                } else if ("apusgame".equals(item.sourceId)) {
                    viewHolder.titleView.setText(2131165289);
                } else if ("apusvideo".equals(item.sourceId)) {
                    viewHolder.titleView.setText(2131165562);
                }
            }
        }
        // With no icon URL, a letter tile is drawn: the first character of the site name,
        // upper-cased with Locale.US, over the default icon tinted with item.color. A site of
        // "news" shows N.
        if (TextUtils.isEmpty(item.iconUrl)) {
            int defaultIcon = 2130839105;
            String url = item.url;
            String site = null;
            if (TextUtils.isEmpty(url)) {
                site = item.name;
                if (TextUtils.isEmpty(site)) {
                    site = item.title;
                }
            } else {
                site = UrlUtils.getSiteName(url);
            }

            if (!TextUtils.isEmpty(site)) {
                site = site.toUpperCase(Locale.US).substring(0, 1);
            }

            viewHolder.initialView.setText(site);
            viewHolder.initialView.setVisibility(View.VISIBLE);
            if (item.highlighted) {
                viewHolder.initialView.setTextColor(context.getResources().getColor(2131361850));
            } else {
                viewHolder.initialView.setTextColor(-1);
            }

            if (nightMode) {
                defaultIcon = 2130839106;
            }
            viewHolder.iconView.setImageResource(defaultIcon);
            viewHolder.iconView.setColorFilter(item.color);
        } else if (isBlockedSource(item)) {
            viewHolder.initialView.setText("");
            viewHolder.initialView.setVisibility(View.GONE);
            viewHolder.iconView.clearColorFilter();
            ImageLoader.loadImage(context, "", 2130838972, viewHolder.iconView);
            ViewAlphaHelper.getInstance(context);
            ViewAlphaHelper.setViewAlpha(viewHolder.iconView, nightMode);
            viewHolder.iconView.clearColorFilter();
        } else {
            viewHolder.initialView.setText("");
            viewHolder.initialView.setVisibility(View.GONE);
            // The tint is cleared because a recycled view may still carry it from a letter tile.
            viewHolder.iconView.clearColorFilter();
            ImageView imageView = viewHolder.iconView;
            // imageType 0 goes through loadIcon and any other value through loadImage, both with
            // the night-dependent default icon.
            if (item.imageType != 0) {
                int defaultIcon = 2130839105;
                if (nightMode) {
                    defaultIcon = 2130839106;
                }
                ImageLoader.loadImage(context, item.iconUrl, defaultIcon, imageView);
                ViewAlphaHelper.getInstance(context);
                ViewAlphaHelper.setViewAlpha(imageView, nightMode);
            } else {
                int defaultIcon = 2130839105;
                if (nightMode) {
                    defaultIcon = 2130839106;
                }
                ImageLoader.loadIcon(context, item.iconUrl, defaultIcon, imageView);
                ViewAlphaHelper.getInstance(context);
                ViewAlphaHelper.setViewAlpha(imageView, nightMode);
            }
            imageView.clearColorFilter();
        }

        mCellLayoutParams = (AbsListView.LayoutParams) viewHolder.cardView.getLayoutParams();
        mImageLayoutParams = (FrameLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
        computeScreenSize();
        // Five columns fill the short side after four 5 dp gaps and a further 32 dp. Suppose the
        // short side is 1080 px and 5, 32, 18, 20 and 4 dp convert to 15, 96, 54, 60 and 12 px.
        // The cell is then (1080 - 60 - 96) / 5 = 184 wide and 238 tall, the icon is 124 square,
        // and the remove button margin is (184 - 124) / 2 - 12 = 18.
        int cellWidth = (screenShortSide - ToastUtils.dp2px(context, 5.0F) * 4 - ToastUtils.dp2px(context, 32.0F)) / 5;
        mCellLayoutParams.width = cellWidth;
        mCellLayoutParams.height = cellWidth + ToastUtils.dp2px(context, 18.0F);
        viewHolder.cardView.setLayoutParams(mCellLayoutParams);
        FrameLayout.LayoutParams params = mImageLayoutParams;
        FrameLayout.LayoutParams iconLayoutParams = mImageLayoutParams;
        int itemSize = cellWidth - ToastUtils.dp2px(context, 20.0F);
        iconLayoutParams.height = itemSize;
        params.width = itemSize;

        int margin = ((cellWidth - itemSize) / 2) - ToastUtils.dp2px(context, 4.0F);
        FrameLayout.LayoutParams removeButtonParams = (FrameLayout.LayoutParams) viewHolder.removeButton.getLayoutParams();
        removeButtonParams.rightMargin = margin;
        removeButtonParams.topMargin = margin;
        viewHolder.iconView.setLayoutParams(mImageLayoutParams);
        // The same field is reused for the letter view's params, giving that view the icon's
        // square size.
        mImageLayoutParams = (FrameLayout.LayoutParams) viewHolder.initialView.getLayoutParams();
        params = mImageLayoutParams;
        mImageLayoutParams.height = itemSize;
        params.width = itemSize;
        viewHolder.initialView.setLayoutParams(mImageLayoutParams);
        // This color replaces the one set together with the title above.
        if (nightMode) {
            viewHolder.titleView.setTextColor(-10131086);
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(2131362035));
        }

        return rootView;
    }

    /**
     * True only when sourceId is non-empty and equals blockedSource.
     */
    private boolean isBlockedSource(HotSizeItem item) {
        if (!TextUtils.isEmpty(item.sourceId) && item.sourceId.equals(blockedSource)) {
            MillionaireHelper.isEnabled();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemMoved(int from, int to) {
        // The target must be below getCount, while from is not checked: A, B, C, D moved from 0 to
        // 2 gives B, C, A, D. Ids stay with their items because idMap is keyed by item, not by
        // position.
        if (to < getCount()) {
            if (!modified) {
                modified = true;
            }
            items.add(to, items.remove(from));
            notifyDataSetChanged();
        }
    }

    public final void computeScreenSize() {
        // Measures only once; later calls reuse the cached sides, even after rotation.
        if (screenLongSide <= 0) {
            Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            defaultDisplay.getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            this.screenLongSide = Math.max(w, h);
            this.screenShortSide = Math.min(w, h);
        }
    }


    static final class ViewHolder {
        View cardView;
        TextView titleView;
        TextView initialView;
        ImageView iconView;
        ImageView removeButton;
        private ViewHolder() {
        }
    }
}
