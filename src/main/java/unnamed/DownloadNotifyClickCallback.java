package unnamed;

import android.view.View;

/**
 * Closes the download-finished notice once it has been tapped: on the home screen it hides the
 * notice bar; screens of their own override onNotifyClick.
 */
public class DownloadNotifyClickCallback implements DownloadNotifyCallback {
    private final BrowserHomeController controller;

    public DownloadNotifyClickCallback() {
        this(null);
    }

    public DownloadNotifyClickCallback(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onNotifyClick() {
        if (controller != null && controller.downloadNotifyLayout != null) {
            controller.downloadNotifyLayout.setVisibility(View.GONE);
        }
    }
}
