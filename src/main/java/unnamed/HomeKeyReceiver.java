/*
 * Turns the system's close-dialogs broadcast into home-key callbacks. register() attaches the
 * receiver, onReceive() maps the broadcast's reason extra to a listener call, and unregister()
 * detaches it. The registered flag lets repeated register or unregister calls do nothing, so
 * neither call registers or unregisters the receiver twice.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the home key while registered: the system closes its dialogs with reason "homekey" for a
 * press and "recentapps" for a long press.
 */
public final class HomeKeyReceiver extends BroadcastReceiver {

    public interface HomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    public HomeKeyListener listener;
    private boolean registered;

    public HomeKeyReceiver(Context context) {
        // Both registerReceiver and unregisterReceiver use this stored application context, so the
        // pair always matches whatever context was passed in.
        this.context = context.getApplicationContext();
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // A broadcast with no reason, or one arriving before listener is set, is dropped; other
        // reasons match neither branch and are ignored.
        if (listener == null || reason == null) {
            return;
        }
        if (reason.equals("homekey")) {
            listener.onHomePressed();
        } else if (reason.equals("recentapps")) {
            listener.onHomeLongPressed();
        }
    }
}
