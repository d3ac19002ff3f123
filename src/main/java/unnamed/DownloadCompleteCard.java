/*
 * Locker card that shows a download-complete view while DownloadState holds download ids, and
 * opens the download list on click. createView marks DownloadState.pendingDisplay, and canShow
 * reads the shared downloadIds list. onClick passes the stored title and marks the stored
 * downloadId viewed before starting the activity. Most other getters defer to the no-op base.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvivo.browser.ad.locker.download.LockerDownloadCompleteView;
import com.selvivo.browser.download_v2.DownloadListActivity;

public final class DownloadCompleteCard extends LockerCards.CardProvider.NoOpListener {
    final Context context;

    public DownloadCompleteCard(Context context) {
        this.context = context;
    }

    public final String getTitle() {
        return super.getTitle();
    }

    public final View createView() {
        // The shared flag is set before the view is built, so code reading DownloadState sees a
        // pending display.
        DownloadState.getInstance().pendingDisplay = true;
        return new LockerDownloadCompleteView(context);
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
        return false;
    }

    public final boolean isConfirmed() {
        return true;
    }

    public final boolean canShow() {
        DownloadState downloadState = DownloadState.getInstance();
        // A null list counts as empty, so the card shows only when one or more ids are present.
        return (downloadState.downloadIds != null ? downloadState.downloadIds.size() : 0) > 0;
    }

    public final void onClick(String action) {
        Context context = this.context;
        StatsReporter.logCustom("b_locker_click_download");
        ActivityLauncher.prepareLaunch(context.getApplicationContext());
        Intent intent = new Intent(context, DownloadListActivity.class);
        intent.putExtra("extra_download_title", DownloadState.getInstance().downloadTitle);
        // The status extra is fixed at 200 for every launch from this card.
        intent.putExtra("com.selvivo.browser.download.status", 200);
        // The flag is added only for non-Activity contexts, such as an application context; an
        // Activity context starts the list without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        // Only the single stored downloadId is marked viewed, not each id in downloadIds.
        DownloadManagerHelper.getInstance(context.getApplicationContext()).markViewed(DownloadState.getInstance().downloadId);
        context.startActivity(intent);
    }
}
