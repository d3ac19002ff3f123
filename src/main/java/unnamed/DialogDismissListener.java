/*
 * Click listener that dismisses its dialog directly, then forwards the click to a second listener
 * when one is set.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final View.OnClickListener listener;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
        // This constructor sets no forward listener.
        this.listener = null;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
