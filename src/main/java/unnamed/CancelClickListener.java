/*
 * Handles the cancel button of the form-resubmission dialog: it sends the stored don't-resend
 * message (kept in resendMessage), clears both messages so a later resubmission can prompt again,
 * and dismisses the dialog.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final TabWebViewClient client;
    CancelClickListener(TabWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(View view) {
        if (client.resendMessage != null) {
            client.resendMessage.sendToTarget();
            client.continueMessage = null;
            client.resendMessage = null;
        }
        ToastUtils.dismissDialog(client.tab.resubmitDialog);
    }
}
