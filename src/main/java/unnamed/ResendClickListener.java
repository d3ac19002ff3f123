/*
 * Handles the resend button of the form-resubmission dialog by sending the stored resend message
 * and clearing both stored messages so the next resubmission can prompt.
 */
package unnamed;

import android.view.View;

final class ResendClickListener implements View.OnClickListener {
    final TabWebViewClient client;
    ResendClickListener(TabWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(View view) {
        if (client.continueMessage != null) {
            client.continueMessage.sendToTarget();
            client.continueMessage = null;
            client.resendMessage = null;
        }
    }
}
