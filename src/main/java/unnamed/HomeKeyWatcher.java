/*
 * Turns system CLOSE_SYSTEM_DIALOGS broadcasts into calls on a listener, telling the home key from
 * the recent-apps key by the broadcast's reason extra. The constructor builds the receiver and a
 * matching filter. The receiver reads the watcher's public listener field at each broadcast, so
 * the listener can be set or cleared at any time.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class HomeKeyWatcher {
    public HomeKeyListener listener;
    public CloseDialogReceiver receiver;
    public Context context;
    public IntentFilter filter;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.receiver = new CloseDialogReceiver(this, (byte) 0);
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public static final class CloseDialogReceiver extends BroadcastReceiver {
        private HomeKeyWatcher watcher;
        CloseDialogReceiver(HomeKeyWatcher watcher, byte b) {
            this(watcher);
        }

        private CloseDialogReceiver(HomeKeyWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String string = intent.getStringExtra("reason");
                // A broadcast with no reason extra, or one that arrives while no listener is set,
                // is dropped.
                if (string == null || this.watcher.listener == null) {
                    return;
                }
                if (string.equals("homekey")) {
                    this.watcher.listener.onHomeKey();
                } else if (string.equals("recentapps")) {
                    this.watcher.listener.onRecentAppsKey();
                }
            }
        }
    }

    public interface HomeKeyListener {
        void onHomeKey();
        void onRecentAppsKey();
    }
}
