/*
 * Runs on the main thread to drain a tab's pendingBlockedAds. When ad blocking is on, the count is
 * added to the saved blocked total. When blocked toasts are on and the tab is active, the count is
 * shown. The counter is then reset to zero.
 */
package unnamed;

import android.widget.Toast;

final class PostLoadRunnable implements Runnable {
    final BrowserTab tab;

    PostLoadRunnable(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void run() {
        if (BrowserSettings.getInstance().adBlockEnabled
        && tab.pendingBlockedAds != 0) {
            long count = BrowserSettings.getInstance().adBlockedCount;
            BrowserSettings.getInstance().setAdBlockedCount(
                      tab.context, count + tab.pendingBlockedAds);
        }
        if (BrowserSettings.getInstance().toastWhenBlocked
        && tab.pendingBlockedAds != 0 && tab.active) {
            ToastUtils.showToast(tab.context,
                      String.format(
                                tab.context.getString(R.string.toast_ad_blocked),
                                tab.pendingBlockedAds),
                      Toast.LENGTH_SHORT);
        }
        tab.pendingBlockedAds = 0;
    }
}
