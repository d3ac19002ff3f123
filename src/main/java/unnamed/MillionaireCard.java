/*
 * Locker card that is always shown, highlighted and confirmed. It builds a
 * MillionaireRemindViewV2. On click it logs b_locker_click_download, prepares the launch and
 * starts MillionAireActivity with source locker_banner. Its other getters defer to the no-op base.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.selvivo.browser.ad.locker.millionaire.MillionaireRemindViewV2;
import com.selvivo.millionaire.MillionAireActivity;

public final class MillionaireCard extends LockerCards.CardProvider.NoOpListener {
    final Context context;

    public MillionaireCard(Context context) {
        this.context = context;
    }

    public final String getTitle() {
        return super.getTitle();
    }

    public final View createView() {
        return new MillionaireRemindViewV2(context);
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

    public final boolean canShow() {
        return true;
    }

    public final boolean isHighlighted() {
        return true;
    }

    public final boolean isConfirmed() {
        return true;
    }

    public final void onClick(String action) {
        Context context = this.context;
        StatsReporter.logCustom("b_locker_click_download");
        ActivityLauncher.prepareLaunch(context.getApplicationContext());
        // The locker_banner source differs from the locker value that MillionaireDataCallback
        // passes.
        MillionAireActivity.start(context, "locker_banner");
    }
}
