// Stand-in for the native ad front end's ad assets (part of the ad SDK that is not rebuilt): the texts and
// images a view shows, and the hooks the network adapters (org.galvalor.stark.nativeads.adapter) fill in:
// binding a view holder, click and impression reports, destroy.
package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseNativeAd {
    public String title;
    public String text;
    public String callToAction;
    public NativeImage iconImage;
    public NativeImage mainImage;
    /** The icon under the name the notification dialog reads. */
    public NativeImage icon;
    public AdNetwork adNetwork;
    /** Set by the adapters when the network filled. */
    public long loadTime;
    public float weight;
    public long expireTime;
    public AdapterRequestParams adParams;
    public Object rawAd;
    public String adId;
    public String impressionUrl;
    public String clickUrl;
    public Double starRating;
    public final Map<String, Object> extras = new HashMap<>();
    private final String reportId = UUID.randomUUID().toString();
    protected View boundView;
    boolean clicked;
    boolean impressed;

    /** The id every report of this ad carries. */
    public String getAdInfo() {
        return reportId;
    }

    public String getReportContext() {
        return reportId;
    }

    public String reportId() {
        return reportId;
    }

    /** Loaded and, where a lifetime is set, not older than it. */
    public boolean isAdValid() {
        return loadTime > 0 && (expireTime <= 0 || System.currentTimeMillis() - loadTime < expireTime);
    }

    public void setStarRating(Double rating) {
        starRating = rating;
    }

    public void addExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void bindViewHolder(AdLayoutViews holder) {
        boundView = holder.rootView;
    }

    public void bindViewHolder(AdLayoutViews holder, List<View> clickableViews) {
        bindViewHolder(holder);
    }

    public void unbindView(View view) {
        boundView = null;
    }

    public void destroy() {
        boundView = null;
    }

    /** A bound view was clicked; adapters send their click report here. */
    public void onClick(View view) {
    }

    /** After onClick: adapters that open the landing page themselves do it here. */
    public void onClickThrough(View view) {
    }

    /** Sends the impression report; called once, at the first impression. */
    public void reportLoad() {
    }

    public final void reportClick() {
        clicked = true;
    }

    public final void handleImpression() {
        if (!impressed) {
            impressed = true;
            reportLoad();
        }
    }
}
