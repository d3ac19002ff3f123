/*
 * Builds and posts the clean or booster promotion notification from a custom RemoteViews layout,
 * and tags the launch intent with the scene it shows. Posting under the fixed id 111001 replaces
 * any earlier one, and NotifyCanceller cancels that same id.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.Random;

public final class CleanNotifier {

    public static void showCleanNotification(final Context context, int from, final Intent fromIntent) {
        final RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.clean_notify_basic_button_notification);
        // no scene given: pick clean (2) or booster (1) at random
        if (from <= 0) {
            final Random random = new Random();
            // nextInt(2) yields 0 or 1, so from becomes 1 or 2.
            from = random.nextInt(2)+1;
        }
        String title = context.getString(R.string.notify_scene_clean_title);
        String summary = context.getString(R.string.notify_scene_clean_summary);
        // Any value other than 1, including values above 2, falls back to the clean texts and
        // extra value 2.
        if (from == 1) {
            fromIntent.putExtra("extra_from", 1);
            title = context.getString(R.string.notify_scene_booster_title);
            summary = context.getString(R.string.notify_scene_booster_summary);
        } else {
            fromIntent.putExtra("extra_from", 2);
        }
        contentView.setTextViewText(R.id.clean_notify_title, title);
        contentView.setTextViewText(R.id.clean_notify_summary, summary);
        if (context == null)
            return;
        final NotificationManager nm = getNotificationManager(context);
        if (nm == null)
            return;
        // NEW_TASK is required to start an activity from a non-Activity context, and CLEAR_TASK
        // with it clears any existing task of the target activity.
        fromIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contentView.setImageViewResource(R.id.clean_notify_icon, R.drawable.notify_clean_icon_large_icon);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1110011, so the
        // newly set extra_from is the one delivered.
        final PendingIntent pending = PendingIntent.getActivity(context, 1110011,
                fromIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final Notifications.Builder builder = new Notifications.Builder(context, (byte) 0);
        // On API 21 and 22 the app's launcher icon is used as the small icon instead of the
        // dedicated drawable.
        if ((Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) && context.getApplicationInfo() != null) {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(R.drawable.notify_clean_notification_small_icon);
        }
        final Notifications.Builder notificationBuilder = builder.setContent(contentView)
                .setContentTitle(title).setAutoCancel();
        notificationBuilder.contentIntent = pending;
        nm.notify(111001, notificationBuilder.build());
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
