/*
 * Turns the share builder's title, content and link into ShareLinkContent and passes it to show(),
 * which a subclass may override.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;

/**
 * Shares the link through the Facebook share dialog; results come back to the host activity's
 * onActivityResult.
 */
public class FacebookShareHandler implements ShareHandler {
    protected final Activity activity;
    private final ShareDialog.ShareDialogBuilder shareInfo;

    public FacebookShareHandler(Activity activity, ShareDialog.ShareDialogBuilder shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    @Override
    public void share() {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(shareInfo.title);
        builder.setContentDescription(shareInfo.content);
        // An empty or null link is left off rather than parsed into an empty Uri.
        if (!TextUtils.isEmpty(shareInfo.link)) {
            builder.setContentUrl(Uri.parse(shareInfo.link));
        }
        show(builder.build());
    }

    /**
     * Opens a new FacebookShareDialog on the stored activity for each share.
     */
    protected void show(ShareLinkContent content) {
        new FacebookShareDialog(activity).show(content);
    }
}
