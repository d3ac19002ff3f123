/*
 * Keeps one process-wide instance whose screenReceiver posts a guide notification when the screen
 * turns on while the battery locker is disabled. Two preferences gate the post: a show count that
 * stops posting once it exceeds 2, and the time of the last post, which must be more than 24 hours
 * in the past. Each post opens TransparentGuideActivity when tapped and logs an analytics event.
 * After the post, the incremented count and the current time are stored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.taldario.guide.TransparentGuideActivity;

/**
 * 锁屏 通知引导。
 */
public class LockerNotificationGuide {
    private static LockerNotificationGuide instance;
    public Context context;

    private LockerNotificationGuide(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used to build the instance; later calls ignore their
     * argument.
     */
    public static LockerNotificationGuide getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerNotificationGuide.class) {
                if (instance == null) {
                    instance = new LockerNotificationGuide(context);
                }
            }
        }
        return instance;
    }

    /**
     * 亮屏广播
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.d("LockerNotificationGuide", "action: " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.e("LockerNotificationGuide", "onReceive: 亮屏");
                // While the locker is enabled, no guide is posted.
                boolean isEnabled = BatteryLockerConfig.isBatteryLockerEnabled(LockerNotificationGuide.this.context);
                if (!isEnabled) {
                    int showCount = LockerPrefs.getInt(LockerNotificationGuide.this.context, "locker.not.max.show.time", 0);
                    Log.e("LockerNotificationGuide", "展示次数 " + showCount);
                    // Counts 0, 1 and 2 pass this check, so at most three notifications are posted
                    // while the stored count persists.
                    if (showCount > 2){
                        return;
                    }
                    long interval = System.currentTimeMillis() - LockerPrefs.getLong(LockerNotificationGuide.this.context, "locker.not.show.interval.time", 0L);
                    // A stored time of 0 makes interval equal to the full current time, so the
                    // first post passes; a stored time later than the clock gives interval <= 0
                    // and skips posting.
                    if (interval > 0) {
                        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, and the int product fits
                        // without overflow.
                        if (interval > 24 * 60 * 60 * 1000) {
                            Log.e("LockerNotificationGuide", "onReceive: 弹窗");
                            Context appContext = LockerNotificationGuide.this.context;
                            BatteryLockerConfig.refresh(appContext);
                            Log.i("NotificationUtils", "checkNotificationState() 是否是第一次打开应用 , 用户是否操作过");
                            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            LockerAnalytics.logEvent("smart_locker", "sl_noti_gdc");
                            Log.e("NotificationUtils", "跳转成功");
                            // FLAG_UPDATE_CURRENT makes a later post reuse the PendingIntent with
                            // request code 0 and update its extras.
                            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
                                    new Intent(appContext, TransparentGuideActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                            RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.sl_view_remote);
                            // 仅在 Android 5.0/5.1 上使用应用图标作为通知小图标
                            if (Build.VERSION.SDK_INT != 21 && Build.VERSION.SDK_INT != 22
                                    || appContext.getApplicationInfo() == null) {
                                NotificationIcon.iconResId = R.drawable.notification_icon;
                            } else {
                                NotificationIcon.iconResId = appContext.getApplicationInfo().icon;
                            }
                            Notification.Builder builder = new Notification.Builder(appContext);
                            // Above API 19 the custom RemoteViews layout is the content; on 19 and
                            // below, the title and text strings are set instead.
                            if (Build.VERSION.SDK_INT > 19) {
                                builder.setContent(views);
                            } else {
                                builder.setContentTitle(appContext.getResources().getString(R.string.notification_title));
                                builder.setContentText(appContext.getResources().getString(R.string.notification_content));
                            }
                            builder.setSmallIcon(NotificationIcon.iconResId);
                            builder.setAutoCancel(true);
                            builder.setContentIntent(pendingIntent);
                            // The fixed id 4200 makes a new post replace one that is still shown;
                            // getNotification is the older builder method that returns the built
                            // notification.
                            notificationManager.notify(4200, builder.getNotification());
                            // Count and time are written only after notify returns, so both gates
                            // advance together with each post.
                            LockerPrefs.setInt(LockerNotificationGuide.this.context, "locker.not.max.show.time", showCount + 1);
                            LockerPrefs.setLong(LockerNotificationGuide.this.context, "locker.not.show.interval.time", System.currentTimeMillis());
                        }
                    }

                }
            }
        }

    };
}
