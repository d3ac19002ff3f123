package com.selvivo.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * CoreService's receiver of screen, media and local broadcasts. Its handler's message 4 opens the
 * browser again in a new task (the "restart main activity" request).
 */
public class BrowserOperator extends BroadcastReceiver {
    public final Context context;
    public final Handler handler;

    public BrowserOperator(final Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 4) {
                return false;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        });
    }

    /**
     * Screen, media and the local CKUGR broadcasts: the code names no work for them, so they are
     * only received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
