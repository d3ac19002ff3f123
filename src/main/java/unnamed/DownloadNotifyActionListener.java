/*
 * Handles the action tap on the download-completed notice: opens the download list through
 * browserTabs when present, hides the notice and cancels any queued message 3.
 */
package unnamed;

import com.selvivo.browser.download.DownloadCompletedNotifyView;

final class DownloadNotifyActionListener implements DownloadCompletedNotifyView.OnActionClickListener {

    final BrowserHomeController controller;

    DownloadNotifyActionListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction() {
        if (this.controller.browserTabs != null) {
            this.controller.browserTabs.showDownloads();
        }
        // 8 is View.GONE, so the notice also stops taking layout space.
        this.controller.downloadNotifyLayout.setVisibility(8);
        if (this.controller.uiHandler != null) {
            // Drops a queued message 3 so that it is not delivered after this dismissal.
            this.controller.uiHandler.removeMessages(3);
        }
    }
}
