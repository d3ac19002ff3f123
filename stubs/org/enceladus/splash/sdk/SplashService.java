package org.enceladus.splash.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.SplashLauncher;

/**
 * Stand-in for the splash-ad SDK's service. It has no splash ad to show: a start with
 * ACTION_SHOW opens the main screen at once through SplashLauncher.callback; any other start
 * (such as the app's own start at launch) only ends the service.
 */
public class SplashService extends Service {
    public static final String ACTION_SHOW = "org.enceladus.splash.action.SHOW";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction()) && SplashLauncher.callback != null) {
            SplashLauncher.callback.onLaunchMain();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
