package unnamed;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's Facebook share dialog. There is no Facebook SDK behind it, so show
 * refuses with a ShareError and the caller falls back to its plain text share.
 */
public class FacebookShareDialog {
    final Activity activity;

    public FacebookShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback, int requestCode) {
    }

    public void show(ShareLinkContent content) {
        throw new ShareError("Facebook sharing is not available");
    }
}
