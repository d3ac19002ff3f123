package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.ellalor.share.sms.ui.SmsSelectContactActivity;

/**
 * Shares a text by SMS: the contact page lets the user pick the recipients.
 */
public final class SmsSharer {
    public static void share(Context context, String content) {
        Intent intent = new Intent(context, SmsSelectContactActivity.class);
        intent.putExtra("share_content", content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
