/*
 * On a tap of the download-video tip, shows the video downloads, logs a
 * button_guide_download_video_click event to the default analytics instance and hides the tip with
 * View.GONE.
 */
package unnamed;

import android.view.View;

final class DownloadVideoTipClickListener implements View.OnClickListener {

    final BrowserHomeController controller;

    DownloadVideoTipClickListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        BrowserHomeController.showVideoDownloads(this.controller);
        Analytics.getInstance("default").logEvent("button_guide_download_video_click");
        this.controller.downloadVideoTipsView.setVisibility(8);
    }
}
