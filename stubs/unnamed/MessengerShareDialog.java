package unnamed;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's Messenger share dialog. There is no Facebook SDK behind it, so show
 * refuses with a ShareError and the caller falls back to its plain text share.
 */
public class MessengerShareDialog {
    final Activity activity;

    public MessengerShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback, int requestCode) {
    }

    public void show(ShareLinkContent content) {
        throw new ShareError("Messenger sharing is not available");
    }
}
