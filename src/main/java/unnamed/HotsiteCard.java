/*
 * Locker card that offers top sites and, on click, opens the browser at the first one. canShow
 * needs the topsite_enable pref set to 1, ToggleFlag.toggle() to return true and at least four top
 * sites for the locker channel. onClick fetches the same list again, so the site opened is
 * whichever is first at click time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.ad.locker.hotsite.LockerHotsiteView;
import com.selvivo.browser.main.SuperBrowserActivity;

import java.util.List;

import org.tercel.searchprotocol.lib.TopSiteInfo;

public final class HotsiteCard extends LockerCards.CardProvider.NoOpListener {
    final Context context;

    public HotsiteCard(Context context) {
        this.context = context;
    }

    public final String getTitle() {
        return super.getTitle();
    }

    public final String getSummary() {
        return super.getSummary();
    }

    public final String getActionText() {
        return super.getActionText();
    }

    public final String getIconUrl() {
        return super.getIconUrl();
    }

    public final boolean needsConfirm() {
        return super.needsConfirm();
    }

    public final void onConfirm() {
        super.onConfirm();
    }

    public final boolean isSticky() {
        return super.isSticky();
    }

    public final boolean isHighlighted() {
        return true;
    }

    public final View createView() {
        return new LockerHotsiteView(context);
    }

    public final boolean canShow() {
        // Because && short-circuits, ToggleFlag.toggle() is called only when the pref is 1.
        if (BrowserLockerPrefs.getInstance(context).getInt("topsite_enable", 0) == 1 && ToggleFlag.toggle()) {
            List topSites = SearchManager.getInstance(context.getApplicationContext()).getTopSites("locker");
            // For example, three sites hide the card and four or more show it; a null list also
            // hides it.
            if (topSites != null && topSites.size() >= 4) {
                return true;
            }
        }
        return false;
    }

    public final boolean isConfirmed() {
        return true;
    }

    public final void onClick(String action) {
        Context context = this.context;
        Intent intent = new Intent(context, SuperBrowserActivity.class);
        intent.setAction("android.intent.action.VIEW");
        List topSites = SearchManager.getInstance(context.getApplicationContext()).getTopSites("locker");
        // With a null or empty list, nothing is launched and nothing is logged.
        if (topSites != null && topSites.size() > 0) {
            TopSiteInfo topSiteInfo = (TopSiteInfo) topSites.get(0);
            // Without a usable url, the browser still starts with the VIEW action but no data.
            if (!(topSiteInfo == null || TextUtils.isEmpty(topSiteInfo.url))) {
                intent.setData(Uri.parse(topSiteInfo.url));
            }
            // As in the download card, the flag is added only when the context is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            // Logs the click at position 0 with the source b_locker_slide.
            StatsReporter.logHotTopSite(0, topSiteInfo.url, "b_locker_slide");
            ActivityLauncher.prepareLaunch(context.getApplicationContext());
            context.startActivity(intent);
        }
    }
}
