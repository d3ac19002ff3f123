package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares the text, followed by the link on its own line, through a SEND intent to the chosen
 * package (or to any handler when no package is set). Throws when nothing can take it.
 */
public class FallbackShareHandler implements ShareHandler {
    private final ShareDialog.ShareDialogBuilder shareInfo;

    public FallbackShareHandler(ShareDialog.ShareDialogBuilder shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(shareInfo.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getText());
        if (!TextUtils.isEmpty(shareInfo.packageName)) {
            intent.setPackage(shareInfo.packageName);
        }
        if (!(shareInfo.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        shareInfo.context.startActivity(intent);
    }
}
