/*
 * Turns a questionnaire service result into one tap-to-open notification. Only a successful,
 * unfinished result leads to a notification: it shows the service's title, and tapping it opens
 * the result's url with a VIEW intent. The small icon is the retry config's icon if set, otherwise
 * the application icon. From API 26 a channel is created and the platform builder is used; below
 * that the compat builder is used. The notification is either posted to the notification manager
 * or, when its extras ask for the side channel, queued there instead.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public final class QuestionnaireInviteNotifier
        implements FeedbackApi.Callback
{
    final TimedRetry retry;
    final Context context;

    public QuestionnaireInviteNotifier(TimedRetry retry, Context context)
    {
        this.retry = retry;
        this.context = context;
    }

    @Override
    public final void onResult(FeedbackApi.FeedbackResult result)
    {
        // A null result, a finished one or an unsuccessful one posts nothing.
        if (result == null) {
            return;
        }
        if (result.finished) {
            return;
        }
        if (result.success)
        {
            // Start from the application icon, or 0 when there is no context or no application
            // info; a nonzero iconRes from the retry config replaces it below.
            int smallIconRes = 0;
            ApplicationInfo info; if (this.context == null) {
                info = null;
            } else {
                info = this.context.getApplicationInfo();
            }
            if (info == null) {
                smallIconRes = 0;
            } else {
                smallIconRes = info.icon;
            }
            if (this.retry.iconRes != 0) {
                smallIconRes = this.retry.iconRes;
            }

            Context localContext = this.context;
            String title = result.title;
            String url = result.url;
            // Without a context nothing can be built or posted, so the result is dropped.
            if (localContext == null) {
                return;
            }
            // Any exception while building or posting is caught below and ignored, so such a
            // failure posts nothing and is not reported.
            try
            {
                NotificationDispatcher dispatcher = NotificationDispatcher.from(localContext);
                // The notification id is fixed at 11111, so a new invitation replaces any earlier
                // one instead of stacking beside it.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        localContext, 11111, new Intent("android.intent.action.VIEW",
                        Uri.parse(url)),
                        268435456 | PendingIntent.FLAG_IMMUTABLE);
                Notification notification;
                if (Build.VERSION.SDK_INT >= 26) {
                    // A channel is needed from API 26; it is named with the invitation's title and
                    // created on every result under the same fixed id.
                    NotificationChannel channel = new NotificationChannel(
                            "com.questionnaire.sdk.channelId", title, 3);
                    ((NotificationManager)localContext.getSystemService("notification"))
                            .createNotificationChannel(channel);
                    notification = new Notification.Builder(localContext,
                            "com.questionnaire.sdk.channelId")
                            .setSmallIcon(smallIconRes)
                            .setContentTitle(title)
                            .setTicker(title)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .build();
                } else {
                    NotificationBuilderUtils.CompatBuilder builder = new NotificationBuilderUtils.CompatBuilder(
                            localContext, (byte) 0)
                            .smallIcon(smallIconRes)
                            .title(title)
                            .ticker(title)
                            .autoCancel();
                    builder.contentIntent = pendingIntent;
                    notification = builder.build();
                }
                Bundle extras = NotificationBuilderUtils.getExtras(
                        notification);
                // notifications flagged for the side channel are queued instead of posted directly
                if ((extras != null) && (extras.getBoolean("android.support.useSideChannel"))) {
                    NotificationDispatcher.PendingNotification pending = new NotificationDispatcher.PendingNotification(
                            dispatcher.context.getPackageName(), notification);
                    // The shared side channel is created once, lazily, under LOCK, so two
                    // concurrent posts cannot create two channels.
                    synchronized (NotificationDispatcher.LOCK)
                    {
                        if (NotificationDispatcher.sideChannel == null) {
                            NotificationDispatcher.sideChannel = new NotificationDispatcher.SideChannel(
                                    dispatcher.context.getApplicationContext());
                        }
                        NotificationDispatcher.sideChannel.handler.obtainMessage(0, pending).sendToTarget();
                    }
                    // Anything already posted directly under id 11111 is cancelled, so the queued
                    // notification is the only copy left.
                    dispatcher.notificationManager.cancel(null, 11111);
                    return;
                }
                dispatcher.notificationManager.notify(null, 11111, notification);
            }
            catch (Exception exception) {}
        }
    }
}
