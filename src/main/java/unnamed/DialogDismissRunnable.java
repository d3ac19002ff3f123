/*
 * Runnable that dismisses a dialog through DialogUtils, so the dismissal can be posted to run
 * later.
 */
package unnamed;

import android.app.Dialog;

public final class DialogDismissRunnable implements Runnable {
    final Dialog dialog;

    public DialogDismissRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DialogUtils.dismissDialog(dialog);
    }
}
