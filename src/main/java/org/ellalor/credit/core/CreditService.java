package org.ellalor.credit.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.CreditSyncController;

/**
 * Background sync of the credit module: each start runs CreditSyncController (queued task
 * reports, credit, task list, goods, VIP) with the trigger type of the intent (0 by default).
 */
public class CreditService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, CreditService.class));
        } catch (RuntimeException e) {
            // Background start limits: the next foreground call starts it again.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CreditSyncController.synchronizeServer(getApplicationContext(), intent == null ? 0 : intent.getIntExtra("trigger_type", 0));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
