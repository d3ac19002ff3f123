/*
 * Shows a list of TopSiteInfo entries as title-and-icon cells and opens the tapped site in
 * SuperBrowserActivity. sites is set from outside and may be null, which gives an empty list.
 * getView reuses cells through a holder kept in the view tag and loads each icon through
 * ImageRequest with an AdImageTransform. onItemClick builds a VIEW intent from the entry's URL,
 * logs the tap, and starts the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.base.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import java.util.List;

import org.tercel.searchprotocol.lib.TopSiteInfo;

public final class TopSiteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Read on every call. A position at or past the end makes getSite return null rather than
     * throw.
     */
    public List<TopSiteInfo> sites;
    private Context context;

    public TopSiteAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.sites != null ? this.sites.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getSite(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    private TopSiteInfo getSite(int position) {
        return (this.sites == null || position >= this.sites.size()) ? null : (TopSiteInfo) this.sites.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SiteViewHolder holder;
        // A new cell stores its holder in the tag, and recycled cells fetch it back, which skips
        // the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(2130968943, parent, false);
            holder = new SiteViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.iconView = (ImageView) convertView.findViewById(2131297701);
            convertView.setTag(holder);
        } else {
            holder = (SiteViewHolder) convertView.getTag();
        }
        TopSiteInfo info = getSite(position);
        if (info != null) {
            // An empty title clears the text a recycled view already showed.
            if (!TextUtils.isEmpty(info.title)) {
                holder.titleView.setText(info.title);
            } else {
                holder.titleView.setText("");
            }
            // Without an image URL, a resource is loaded instead of a URL, with the same transform
            // applied.
            if (TextUtils.isEmpty(info.imgUrl)) {
                ImageRequest.from(this.context).loadResource(Integer.valueOf(-1)).transform(new ImageTransform[]{new AdImageTransform(this.context)}).into(holder.iconView);
            } else {
                Context context = this.context;
                String imgUrl = info.imgUrl;
                ImageView iconView = holder.iconView;
                // Do not start loading into a finishing activity
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    // Exceptions while starting the load are swallowed, so one bad URL does not
                    // stop the list from drawing.
                    try {
                        ImageRequest.from(context).loadUrl(imgUrl).placeholder(-1).transform(new ImageTransform[]{new AdImageTransform(context)}).listener((ImageLoadListener) null).into(iconView);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing when the list is missing or empty.
        if (this.sites != null && this.sites.size() > 0) {
            TopSiteInfo info = (TopSiteInfo) this.sites.get(position);
            Intent intent = new Intent(this.context, SuperBrowserActivity.class);
            intent.setAction("android.intent.action.VIEW");
            // An entry without a URL still opens the browser, just with no data on the intent.
            if (!(info == null || TextUtils.isEmpty(info.url))) {
                intent.setData(Uri.parse(info.url));
            }
            if (!(this.context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            // The tap is logged with its position and URL before the launch. The URL is null when
            // the entry is missing.
            StatsReporter.logHotTopSite(position, info == null ? null : info.url, "b_locker");
            ActivityLauncher.prepareLaunch(this.context);
            this.context.startActivity(intent);
        }
    }

    /**
     * Holds the two views of a cell so that getView does not look them up again.
     */
    static final class SiteViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
