/*
 * Wraps the platform Notification.Builder. Each setter forwards to it and returns this for
 * chaining. build applies the contentIntent field and then builds.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

/**
 * Notifications for systems without channels (before Android 8).
 */
final class NotificationBuilderUtils {

    /**
     * Reads the extras bundle straight from the notification.
     */
    static Bundle getExtras(Notification notification) {
        return notification.extras;
    }

    static final class CompatBuilder {
        private final Notification.Builder builder;
        PendingIntent contentIntent;

        @SuppressWarnings("deprecation")
        CompatBuilder(Context context, byte unused) {
            // Uses the deprecated constructor without a channel; the byte parameter is never read.
            builder = new Notification.Builder(context);
        }

        CompatBuilder smallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        CompatBuilder title(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        CompatBuilder ticker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        CompatBuilder autoCancel() {
            builder.setAutoCancel(true);
            return this;
        }

        Notification build() {
            // contentIntent is a field that is applied only here, so it can be assigned at any
            // time before build; if it is null, the notification gets no content intent.
            return builder.setContentIntent(contentIntent).build();
        }
    }
}
