/*
 * Stores and reads the notification switches in shared preferences through PrefsReader, and builds
 * and posts the ad notification under id 120. The interstitial flag written by
 * setInterNotifyEnabled is read back by isInterNotifyEnabled, which takes its default from config
 * while nothing is stored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

public final class NotifyHelper {

    public static void setNotifyEnabled(Context context, boolean enabled) {
        PrefsReader.putBoolean(context.getApplicationContext(), "n_a_s_f", "n_d_e", enabled);
    }

    public static void setInterNotifyEnabled(Context context, boolean enabled) {
        PrefsReader.putBoolean(context.getApplicationContext(), "ad_notification", "notify_inter_f_e", enabled);
    }

    public static boolean isInterNotifyEnabled(Context context) {
        final Context appContext = context.getApplicationContext();
        final NotifyAdConfig config = NotifyAdConfig.getInstance(context);
        int mark = config.getIntConfig("no.inter.e", "3RvTfG", 1);
        // Values outside 0..1 count as 1, so the default is on unless config gives exactly 0. A
        // stored flag overrides this default.
        if (mark < 0 || mark > 1) {
            mark = 1;
        }
        final boolean defaultEnabled = mark == 1;
        return PrefsReader.getBoolean(appContext, "ad_notification", "notify_inter_f_e", defaultEnabled);
    }

    static void showAdNotification(Context context, Bitmap bitmap, String cTitle, String cSummary,
                                          int expandIcon, Bitmap normalIcon, String normalTitle,
                                          String normalSummary, String normalCta, PendingIntent contentIntent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notifications.Builder nfb = new Notifications.Builder(context, (byte) 0);
        Notifications.BigPictureStyle nst = new Notifications.BigPictureStyle();
        boolean haveBigStyle = false;
        // The big-picture style is attached only when a bitmap is given. Without one, the title
        // and summary set on it are not shown.
        if (bitmap != null) {
            haveBigStyle = true;
            nst.bigPicture = bitmap;
        }
        if (!TextUtils.isEmpty(cTitle)) {
            nst.setBigContentTitle(cTitle);
        }
        if (!TextUtils.isEmpty(cSummary)) {
            nst.setSummaryText(cSummary);
        }
        if (haveBigStyle) {
            nfb.setStyle(nst);
        }
        // On API 21 and 22 the app's launcher icon replaces expandIcon as the small icon.
        if ((Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) && context.getApplicationInfo() != null) {
            nfb.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            nfb.setSmallIcon(expandIcon);
        }
        if (normalIcon != null) {
            nfb.largeIcon = normalIcon;
        }
        if (!TextUtils.isEmpty(normalTitle)) {
            nfb.setContentTitle(normalTitle);
        }
        if (!TextUtils.isEmpty(null)) {
            nfb.setInfo();
        }
        if (!TextUtils.isEmpty(normalSummary)) {
            nfb.setContentText(normalSummary);
        }
        if (!TextUtils.isEmpty(normalCta)) {
            // The call-to-action text appears as the notification's sub text.
            nfb.setSubText(normalCta);
        }
        nfb.setAutoCancel();
        if (contentIntent != null) {
            nfb.contentIntent = contentIntent;
        }
        final NotifyAdConfig config = NotifyAdConfig.getInstance(context);
        // Priority is looked up in three layers: the ConfigMap value (default 3), then the local
        // notify.type, then the remote key. A result outside 0..3 falls back to the ConfigMap
        // value. For example, a remote 7 with a ConfigMap value of 2 gives 2, which sets high
        // priority.
        int notificationManagerPriority = ConfigMap.getInstance(config.context).getInt("notify.type", 3);
        int notifyType = config.getInt("notify.type", notificationManagerPriority);
        int priority = config.remoteConfig.getInt(config.context, "rGTsRGR", notifyType);
        if (priority < 0 || priority > 3) {
            priority = notificationManagerPriority;
        }
        // notify.type: 0 keeps the default priority, 1 max, 2 high, anything else low
        switch (priority) {
            case 0:
                break;
            case 1:
                // The values 2, 1 and -1 match the platform's PRIORITY_MAX, PRIORITY_HIGH and
                // PRIORITY_LOW.
                nfb.setPriority(2);
                break;
            case 2:
                nfb.setPriority(1);
                break;
            default:
                nfb.setPriority(-1);
                break;
        }
        Notification notify = nfb.build();
        try {
            // Exceptions from notify are swallowed, so a failed post leaves no trace.
            nm.notify(120, notify);
        } catch (Exception e) {
        }
    }
}
