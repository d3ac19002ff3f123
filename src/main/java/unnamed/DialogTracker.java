package unnamed;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide dialogs now open: a host registers a dialog it shows, and the dialog unregisters
 * itself when dismissed.
 */
public final class DialogTracker {
    private static final List<Dialog> openDialogs = new ArrayList<>();

    public static synchronized void register(Dialog dialog) {
        if (!openDialogs.contains(dialog)) {
            openDialogs.add(dialog);
        }
    }

    public static synchronized void unregister(Dialog dialog) {
        openDialogs.remove(dialog);
    }

    public static synchronized boolean isShowing(Dialog dialog) {
        return openDialogs.contains(dialog);
    }
}
