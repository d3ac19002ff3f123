/*
 * Shows a notification carrying a copied URL, with a tap target that opens it in the browser
 * activity and a second button that sends an intent to CoreService. The constructor builds one
 * Notification object, marks it ongoing and non-clearable, and keeps it for reuse. Every update
 * swaps in fresh RemoteViews and reposts under the same id, so a new URL replaces the old one.
 * showCopyNotification can be called from any thread: it posts the URL to a handler on the main
 * looper, which runs doUpdateNotify there.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.service.CoreService;

import java.util.Random;

public final class CopyFloatNotifier {

    /**
     * Only gates logging and stack traces; it never changes what is shown.
     */
    boolean debugEnabled = false;
    /**
     * Kept between updates: if the theme check throws, the previous value decides the layout.
     */
    boolean isNightMode = false;
    NotificationManager notificationManager;
    Notification notification;
    Context context;
    private Handler handler;

    public CopyFloatNotifier(Context context) {
        this.context = context;
        // A failure anywhere in this block leaves notification null, so every later doUpdateNotify
        // returns without posting.
        try {
            notificationManager =
                    ((NotificationManager) ServiceLocator.getSystemService(context, "notification"));
            // build() exists from API 16; older releases fall back to getNotification().
            if (Build.VERSION.SDK_INT >= 16) {
                notification = new Notification.Builder(context)
                        .setSmallIcon(2130838370)
                        .setAutoCancel(true)
                        .setTicker(context.getResources().getString(2131165574))
                        .build();
            } else {
                notification = new Notification.Builder(context)
                        .setSmallIcon(2130838370)
                        .setAutoCancel(true)
                        .setTicker(context.getResources().getString(2131165574))
                        .getNotification();
            }
            // Plain assignment replaces whatever flags the builder set with ongoing plus no-clear.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            if (Build.VERSION.SDK_INT >= 16) {
                notification.priority = Notification.PRIORITY_MAX;
            }
        } catch (Exception e) {
        }

        // A null main looper leaves handler null, and showCopyNotification then drops every call.
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Pairs with the code used in showCopyNotification; msg.obj is the URL
                        // string.
                        case 1044482:
                            String url = (String) msg.obj;
                            doUpdateNotify(url);
                            break;

                        default:
                            break;
                    }
                }
            };
        }

    }

    public void showCopyNotification(String url) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1044482, url));
        }
    }

    private void doUpdateNotify(String url) {
        if (debugEnabled) {
            Log.d("CopyFloatNotification", "doUpdateNotify");
        }
        if (notificationManager == null || notification == null) {
            return;
        }

        // Dark detection runs only on API 16 and above; older devices always get the light layout.
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                isNightMode = NotificationThemeHelper.isDarkTheme(context);
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        } else {
            isNightMode = false;
        }

        RemoteViews contentViews = null;

        if (isNightMode) {
            contentViews = new RemoteViews(context.getPackageName(), 2130968911);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), 2130968910);
        }

        contentViews.setTextViewText(R.id.url_title, url);
        notification.contentView = contentViews;
        Intent openUrlIntent = new Intent(context, SuperBrowserActivity.class);

        Intent openUrlIntentWithExtras = openUrlIntent.setAction("action_copy_open_url")
                .putExtra("extra_copy_type", "type_copy_open_url").putExtra("extra_copy_url", url);
        // Request codes are drawn from 0–999; when one repeats, FLAG_CANCEL_CURRENT cancels the
        // earlier PendingIntent so the tap carries the newest URL extra.
        Random random = new Random();
        int requestCode = random.nextInt(1000);
        PendingIntent openUrlPI = PendingIntent.getActivity(context, requestCode, openUrlIntentWithExtras, PendingIntent.FLAG_CANCEL_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.copy_notifi_root_btn, openUrlPI);
        // The close button's service intent uses a fixed request code and is rebuilt on each
        // update.
        Intent closeIntent = new Intent(context, CoreService.class).setAction("action_copy_open_url");
        PendingIntent closePI =
                PendingIntent.getService(context, 1044736, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.clear_button_common_notifi, closePI);

        // Both Exception and Error from notify are caught, so a posting failure never propagates
        // out of the handler.
        try {
            notificationManager.notify(1044481, notification);
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        } catch (Error e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }
}
