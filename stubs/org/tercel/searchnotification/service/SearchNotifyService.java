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
 * Stand-in for the search SDK's search-box notification service. ACTION_SHOW posts a notification
 * that opens the app when the SDK's switch (prefs "search_notify", written by the app) is on: the
 * user turned it on, or the cloud forced it open and the user never turned it off; otherwise it
 * removes it. "extra_show_searchbox_notification" (the search box opened at once) is not read.
 */
public class SearchNotifyService extends Service {
    public static final String ACTION_SHOW = "org.tercel.searchnotify.show.searchbox.notification";
    static final int NOTIFICATION_ID = 0x5e4c;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            android.content.SharedPreferences prefs = getSharedPreferences("search_notify", MODE_PRIVATE);
            if (!prefs.getBoolean("sp_show_search_notification", false) && !(prefs.getBoolean("sp_forced_open_notification", false)
                    && !prefs.getBoolean("sp_search_notification_user_closed", false))) {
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
