/*
 * Cancels the three clean-scene notification ids, including 111001 posted by CleanNotifier. It
 * also holds two static listener slots.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotifyCanceller {
    public static CleanListener cleanListener;
    public static CleanCallback cleanCallback;

    public static void cancelAll(Context context) {
        NotificationManager nm = CleanNotifier.getNotificationManager(context);
        if (nm != null) {
            nm.cancel(111001);
            nm.cancel(111002);
            nm.cancel(111003);
        }
    }
}
