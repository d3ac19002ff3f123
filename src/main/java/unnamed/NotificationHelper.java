package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the browser's notification taps. A notification intent carries EXTRA_TYPE (one of the
 * TYPE_ values) and, for hot words, EXTRA_WORDS; {@link #dispatch} hands it to the listener once
 * and removes the type, so a re-delivered intent does nothing.
 */
public final class NotificationHelper {
    public static final String EXTRA_TYPE = "extra_notify_type";
    public static final String EXTRA_WORDS = "extra_notify_words";
    public static final int TYPE_SETTINGS = 1;
    public static final int TYPE_TAP = 2;
    public static final int TYPE_HOTWORD_OPENED = 3;
    public static final int TYPE_HOTWORD_SEARCH = 4;
    private static NotificationHelper instance;
    final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /** Returns whether the intent came from a notification. */
    public static boolean dispatch(Intent intent, NotificationListener listener) {
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == 0 || listener == null) {
            return false;
        }
        intent.removeExtra(EXTRA_TYPE);
        String words = intent.getStringExtra(EXTRA_WORDS);
        switch (type) {
            case TYPE_SETTINGS:
                listener.onNotificationSettings();
                break;
            case TYPE_TAP:
                listener.onNotificationTap();
                break;
            case TYPE_HOTWORD_OPENED:
                listener.onNotificationHotword(words);
                break;
            case TYPE_HOTWORD_SEARCH:
                listener.onHotwordNotification(words == null ? "" : words);
                break;
            default:
                return false;
        }
        return true;
    }

    public void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }
}
