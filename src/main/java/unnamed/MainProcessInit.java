/*
 * Registers one receiver for PropDispatcher's update broadcast; the file-name extra picks which
 * config singleton reloads, and updates to any other file are ignored.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Main-process setup after the SDKs: the main process's config readers re-read their file when
 * the cloud replaces it (PropDispatcher).
 */
public final class MainProcessInit {

    public static void init(Application app) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String file = intent.getStringExtra(PropDispatcher.EXTRA_FILE);
                if ("url_config.prop".equals(file)) {
                    UrlConfig.getInstance(context).reload();
                } else if ("fb_helper.prop".equals(file)) {
                    FbHelperConfig.getInstance(context).reload();
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, and registering on the
        // Application keeps the receiver alive with the process.
        app.registerReceiver(receiver, new IntentFilter(PropDispatcher.ACTION_PROP_UPDATED), Context.RECEIVER_NOT_EXPORTED);
    }
}
