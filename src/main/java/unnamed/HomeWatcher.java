package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Watches for the home key on behalf of a floating window. The floating dialog closes itself on
 * ACTION_CLOSE_SYSTEM_DIALOGS (which the home key sends), so no receiver of its own is set here;
 * the dialog registers receiver with filter only when one is.
 */
final class HomeWatcher {
    interface Listener {
    }

    final Context context;
    Listener listener;
    BroadcastReceiver receiver;
    IntentFilter filter;
    boolean registered;

    HomeWatcher(Context context) {
        this.context = context;
    }
}
