package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.ellalor.share.sms.ui.FBShareActivity;

/**
 * Shares a title, text and link to one app. Facebook and Messenger go through FBShareActivity,
 * which reports back to the callback; "sms" opens the contact picker; any other package gets a
 * plain SEND intent at once.
 */
public class ShareDialog {
    public final ShareDialogBuilder shareInfo;
    public ShareHandler handler;

    public static final class ShareDialogBuilder {
        public final Context context;
        public String title;
        public String content;
        public String link;
        public String type;
        public String packageName;
        public ShareCallback callback;

        ShareDialogBuilder(Context context) {
            this.context = context;
        }

        /** The text, with the link on its own line when there is one. */
        public String getText() {
            if (TextUtils.isEmpty(link)) {
                return content;
            }
            return TextUtils.isEmpty(content) ? link : content + "\n" + link;
        }
    }

    public static ShareDialogBuilder builder(Context context) {
        return new ShareDialogBuilder(context);
    }

    public static void show(ShareDialogBuilder builder) {
        new ShareDialog(builder).show();
    }

    public ShareDialog(ShareDialogBuilder builder) {
        this.shareInfo = builder;
        this.handler = new FallbackShareHandler(builder);
    }

    public void show() {
        if (TextUtils.equals(shareInfo.packageName, "com.facebook.katana")
                || TextUtils.equals(shareInfo.packageName, "com.facebook.orca")) {
            FBShareActivity.setCallback(this);
            FBShareActivity.start(shareInfo.context);
            return;
        }
        if (TextUtils.equals(shareInfo.packageName, "sms")) {
            SmsCallbacks.shareCallback = shareInfo.callback;
            SmsSharer.share(shareInfo.context, shareInfo.getText());
            return;
        }
        try {
            handler.share();
        } catch (Exception e) {
            if (shareInfo.callback != null) {
                shareInfo.callback.onFailed(shareInfo.packageName);
            }
        }
    }

    /** The result of the SDK share that FBShareActivity hosted. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareInfo.callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            shareInfo.callback.onSuccess(shareInfo.packageName);
        } else {
            shareInfo.callback.onCancel(shareInfo.packageName);
        }
    }
}
