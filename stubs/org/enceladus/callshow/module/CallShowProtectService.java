package org.enceladus.callshow.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the call-show SDK's keep-alive service: it does no work and is not sticky. */
public class CallShowProtectService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
