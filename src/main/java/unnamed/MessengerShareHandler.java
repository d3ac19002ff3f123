/*
 * Keeps FacebookShareHandler's setup and replaces only the last step, so content is shown in a
 * Messenger dialog.
 */
package unnamed;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/**
 * Shares the link through the Messenger share dialog.
 */
public class MessengerShareHandler extends FacebookShareHandler {

    public MessengerShareHandler(Activity activity, ShareDialog.ShareDialogBuilder shareInfo) {
        super(activity, shareInfo);
    }

    @Override
    protected void show(ShareLinkContent content) {
        new MessengerShareDialog(activity).show(content);
    }
}
