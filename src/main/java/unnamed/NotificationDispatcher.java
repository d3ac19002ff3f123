/*
 * Each instance pairs a context with its NotificationManager, and from makes a new instance on
 * every call. SideChannel owns a main-looper Handler that posts queued PendingNotification
 * messages: the message's what is the notification id, and obj carries the package name, used as
 * the tag, together with the notification. LOCK and sideChannel are static, so all instances share
 * them.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts notifications for a context. Notifications flagged for the side channel are queued on the
 * main thread and posted from there.
 */
final class NotificationDispatcher {
    static final Object LOCK = new Object();
    static SideChannel sideChannel;

    final Context context;
    final NotificationManager notificationManager;

    private NotificationDispatcher(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static NotificationDispatcher from(Context context) {
        return new NotificationDispatcher(context);
    }

    static final class PendingNotification {
        final String packageName;
        final Notification notification;

        PendingNotification(String packageName, Notification notification) {
            this.packageName = packageName;
            this.notification = notification;
        }
    }

    static final class SideChannel {
        final Handler handler;

        SideChannel(final Context context) {
            // Messages are handled on the main thread, whatever thread sent them; returning true
            // marks each one as handled.
            handler = new Handler(Looper.getMainLooper(), message -> {
                // The cast expects every message sent to this handler to carry a
                // PendingNotification in obj.
                PendingNotification pending = (PendingNotification) message.obj;
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .notify(pending.packageName, message.what, pending.notification);
                return true;
            });
        }
    }
}
