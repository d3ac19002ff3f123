package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.homepage.HomeTopSiteAddActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The tiles of a home page site grid ("hotSite" or "mostVisit"): a coloured disc with the site's
 * icon (or its first letter) above its title. A tap opens the site through listener; the hot-site
 * grid ends with an add tile that opens HomeTopSiteAddActivity.
 */
public final class HomeSiteGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private final Context context;
    private final List<HotSizeItem> items = new ArrayList<>();
    private boolean showAddTile;
    /**
     * 1 for hot-site tiles, 2 for the smaller most-visited tiles.
     */
    private int tileStyle = 1;
    public NavigationListener listener;
    /**
     * The home page's scroll view that holds the grid (HomeScrollView passes itself).
     */
    public View fullScreenView;
    private boolean nightMode = BrowserSettings.getInstance().nightMode;
    private final String from;

    /**
     * from names the grid ("hotSite" or "mostVisit"); a tap behaves alike in both, a long press
     * edits only the hot sites.
     */
    public HomeSiteGridAdapter(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    /**
     * Replaces the tiles; deleted sites are left out.
     */
    public final void setData(List<HotSizeItem> data, boolean showAddTile, int tileStyle) {
        items.clear();
        if (data != null) {
            for (HotSizeItem item : data) {
                if (!item.deleted) {
                    items.add(item);
                }
            }
        }
        this.showAddTile = showAddTile;
        this.tileStyle = tileStyle;
    }

    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size() + (showAddTile ? 1 : 0);
    }

    /**
     * Null for the add tile.
     */
    @Override
    public HotSizeItem getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TileHolder holder;
        if (convertView == null) {
            holder = new TileHolder();
            convertView = createTile(holder);
            convertView.setTag(holder);
        } else {
            holder = (TileHolder) convertView.getTag();
        }
        HotSizeItem item = getItem(position);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        holder.iconView.setImageDrawable(null);
        if (item == null) {
            disc.setColor(0xffe0e0e0);
            holder.letterView.setText("+");
            holder.letterView.setTextColor(0xff757575);
            holder.titleView.setText(R.string.add);
        } else {
            disc.setColor(item.color);
            String title = TextUtils.isEmpty(item.name) ? item.title : item.name;
            if (TextUtils.isEmpty(title) && item.url != null) {
                // A site typed on the add screen comes without a title: its host names it.
                String host = android.net.Uri.parse(item.url).getHost();
                title = TextUtils.isEmpty(host) ? item.url : host;
            }
            holder.titleView.setText(title);
            holder.letterView.setTextColor(item.darkColor ? 0xffffffff : 0xff222222);
            holder.letterView.setText(TextUtils.isEmpty(title) ? "" : title.substring(0, 1).toUpperCase(Locale.getDefault()));
            if (!TextUtils.isEmpty(item.iconUrl)) {
                ImageLoader.load(context, item.iconUrl, 0, holder.iconView);
            }
        }
        holder.discView.setBackground(disc);
        holder.titleView.setTextColor(nightMode ? 0xff656972 : 0xff222222);
        return convertView;
    }

    private View createTile(TileHolder holder) {
        int size = DisplayUtils.dip2px(context, tileStyle == 2 ? 36 : 44);
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setPadding(0, DisplayUtils.dip2px(context, 8), 0, DisplayUtils.dip2px(context, 8));
        FrameLayout disc = new FrameLayout(context);
        holder.discView = disc;
        holder.letterView = new TextView(context);
        holder.letterView.setGravity(Gravity.CENTER);
        holder.letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        disc.addView(holder.letterView, new FrameLayout.LayoutParams(size, size));
        holder.iconView = new ImageView(context);
        holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        disc.addView(holder.iconView, new FrameLayout.LayoutParams(size, size));
        tile.addView(disc, new LinearLayout.LayoutParams(size, size));
        holder.titleView = new TextView(context);
        holder.titleView.setSingleLine(true);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleView.setGravity(Gravity.CENTER);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DisplayUtils.dip2px(context, 6);
        tile.addView(holder.titleView, titleParams);
        return tile;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotSizeItem item = getItem(position);
        if (item == null) {
            // The browser screen receives the new site as result 4104.
            Intent intent = new Intent(context, HomeTopSiteAddActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 4104);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        if (listener != null && !TextUtils.isEmpty(item.url)) {
            listener.search(item.url);
        }
    }

    /**
     * A long press on a hot site opens the grid's edit mode at that site, placed where the site
     * shows on the home page (fullScreenView).
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!"hotSite".equals(from) || getItem(position) == null || listener == null) {
            return false;
        }
        int[] site = new int[2];
        view.getLocationInWindow(site);
        int top = site[1];
        if (fullScreenView != null) {
            int[] home = new int[2];
            fullScreenView.getLocationInWindow(home);
            top -= home[1];
        }
        listener.onTabMoved(position, top);
        return true;
    }

    static final class TileHolder {
        FrameLayout discView;
        TextView letterView;
        ImageView iconView;
        TextView titleView;
    }
}
