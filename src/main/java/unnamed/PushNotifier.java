/*
 * Posts browser push notifications built from a NotificationInfo and an optional picture. On
 * Android O and later the constructor creates the low-importance notification_push channel that
 * every builder here names. A type 400 notification is suppressed while the game activity is the
 * top activity of the running task. Otherwise the builder gets icons, text and a style chosen by
 * whether a picture was given, plus a tap intent that opens SuperBrowserActivity with the push's
 * url, type and description. Any exception while building or posting is swallowed, so that
 * notification is simply not shown.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.millionaire.MillionAireActivity;

import java.util.List;

public final class PushNotifier {
    private static final CharSequence CHANNEL_NAME = "Browser Push Notification";
    private Context context;
    private NotificationManager notificationManager;
    /**
     * These three bitmaps are decoded from resources the first time they are needed and reused for
     * later notifications.
     */
    private Bitmap leftBadge;
    private Bitmap largeIcon;
    private Bitmap rightBadge;

    public PushNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification_push", CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Receive the latest real-time information");
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * requestCode is both the notification id and the PendingIntent request code, so a second call
     * with the same code replaces the earlier notification.
     */
    public final void showNotification(int requestCode, NotificationInfo notificationInfo, Bitmap bitmap) {
        Context context = this.context;
        boolean isTopActivityGame = false;
        boolean showNotification = true;
        try {
            if (notificationInfo.type == 400) {
                MillionaireHelper.isEnabled();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    // Only the top task is fetched, and its top activity's class name is compared
                    // with the game activity's.
                    List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                    if (runningTasks != null && runningTasks.size() > 0 && runningTasks.get(0).topActivity.getClassName().equals(MillionAireActivity.class.getName())) {
                        isTopActivityGame = true;
                    }
                }
                if (isTopActivityGame) {
                    showNotification = false;
                }
                // The stats event is logged only for a shown notification whose description is
                // exactly description_local_notification.
                if (showNotification && !TextUtils.isEmpty(notificationInfo.description) && notificationInfo.description.equals("description_local_notification")) {
                    StatsReporter.logNameEvent("millionair_timing_remind");
                }
            }
            if (showNotification) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "notification_push");
                String title = notificationInfo.title;
                String content = notificationInfo.content;
                if (Build.VERSION.SDK_INT >= 16) {
                    builder.setSmallIcon(2130838272);
                    if (this.largeIcon == null) {
                        this.largeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.no_bitmap_126);
                    }
                    builder.setLargeIcon(this.largeIcon);
                } else {
                    builder.setSmallIcon(R.drawable.no_bitmap_126);
                }
                // Without a picture the notification gets high priority (1), all default sound,
                // vibration and lights (-1), and the title as ticker text.
                if (bitmap == null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        builder.setPriority(1);
                    }
                    builder.setDefaults(-1);
                    builder.setTicker(title);
                }
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setColor(Color.parseColor("#24BBFD"));
                builder.setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= 21) {
                    // Visibility 1 is public, so the content shows on the lock screen.
                    builder.setVisibility(1);
                }
                int notificationType = notificationInfo.type;
                // Big-text style is used when there is no picture or the API level is below 16;
                // the big-picture branch is skipped in both cases.
                if (bitmap == null || Build.VERSION.SDK_INT < 16) {
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                } else {
                    if (notificationType == 200) {
                        if (this.leftBadge == null) {
                            this.leftBadge = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bannerbadge_left);
                        }
                        if (this.rightBadge == null) {
                            this.rightBadge = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bannerbadge_right);
                        }
                        // Both badges are drawn onto the original picture
                        Bitmap leftOverlayed = overlayBitmap(bitmap, this.leftBadge);
                        Bitmap rightOverlayed = overlayBitmap(bitmap, this.rightBadge);
                        // Both overlays start from the unbadged picture because bitmap is
                        // reassigned only after them. The left-badged copy becomes the big picture
                        // and the right-badged copy the large icon.
                        bitmap = leftOverlayed;
                        builder.setLargeIcon(rightOverlayed);
                    } else {
                        builder.setLargeIcon(bitmap);
                    }
                    NotificationCompat.BigPictureStyle bV16Style = new NotificationCompat.BigPictureStyle();
                    // When the notification is expanded, the large icon switches to the cached
                    // default icon while the picture fills the body.
                    bV16Style.bigLargeIcon(this.largeIcon);
                    bV16Style.bigPicture(bitmap);
                    builder.setStyle(bV16Style);
                }
                Intent intent = new Intent(this.context, SuperBrowserActivity.class);
                intent.setAction("action_click_push_notify");
                // 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP, so an activity already on top receives
                // the intent instead of a new instance starting.
                intent.addFlags(536870912);
                intent.putExtra("extra_open_from_push_notify", true);
                intent.putExtra("extra_click_push_notify_url", notificationInfo.url);
                intent.putExtra("extra_theme_base_info", (Parcelable) null);
                intent.putExtra("extra_push_type", notificationInfo.type);
                // A null or empty description is sent as an empty string.
                intent.putExtra("extra_push_description", TextUtils.isEmpty(notificationInfo.description) ? "" : notificationInfo.description);
                // 0x10000000 is FLAG_CANCEL_CURRENT: a pending intent with the same request code
                // is cancelled and rebuilt, so the new extras apply.
                builder.setContentIntent(PendingIntent.getActivity(this.context, requestCode, intent, 0x10000000));
                this.notificationManager.notify(requestCode, builder.build());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns a new ARGB_8888 copy of originalBitmap with mask drawn centred on it, or null when
     * originalBitmap is null; mask must be non-null. For example, a 400x200 picture and a 100x50
     * mask put the mask at (150, 75). A mask larger than the picture gets negative offsets and is
     * cropped at the edges.
     */
    private static Bitmap overlayBitmap(Bitmap originalBitmap, Bitmap mask) {
        int width, height, bmpWidth, bmpHeight;
        Bitmap bitmap;
        Canvas canvas;
        if (originalBitmap == null) {
            return null;
        }
        width = originalBitmap.getWidth();
        height = originalBitmap.getHeight();
        bmpWidth = mask.getWidth();
        bmpHeight = mask.getHeight();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        canvas.drawBitmap(mask, (width - bmpWidth) / 2, (height - bmpHeight) / 2, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }
}
