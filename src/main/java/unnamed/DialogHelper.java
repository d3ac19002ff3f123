/*
 * Shows a dialog only when that is possible, and says whether it was shown. It unwraps the
 * dialog's context through ContextWrapper layers to find its activity, gives up when that activity
 * is finishing, and treats any runtime exception from show() as not shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows a dialog only while its activity is alive; true when it was shown.
 */
public final class DialogHelper {
    public static boolean showSafely(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
