package org.tercel.searchnotification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Stand-in for the search SDK's search-box notification service. ACTION_SHOW with
 * "extra_show_searchbox_notification" true posts a notification that opens the app; false
 * removes it.
 */
public class SearchNotifyService extends Service {
    public static final String ACTION_SHOW = "org.tercel.searchnotify.show.searchbox.notification";
    static final int NOTIFICATION_ID = 0x5e4c;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (!intent.getBooleanExtra("extra_show_searchbox_notification", false)) {
                nm.cancel(NOTIFICATION_ID);
            } else {
                Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (open != null) {
                    Notification.Builder builder;
                    if (Build.VERSION.SDK_INT >= 26) {
                        nm.createNotificationChannel(new NotificationChannel("search_box", "Search", NotificationManager.IMPORTANCE_LOW));
                        builder = new Notification.Builder(this, "search_box");
                    } else {
                        builder = new Notification.Builder(this);
                    }
                    builder.setSmallIcon(android.R.drawable.ic_menu_search).setContentTitle("Search")
                            .setOngoing(true)
                            .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
                    nm.notify(NOTIFICATION_ID, builder.build());
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
