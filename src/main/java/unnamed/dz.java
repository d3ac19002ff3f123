package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Notification builder under the short names the push code uses: d is the builder, b the big
 * picture style and c the big text style. A builder made with (context, (byte) 0) posts on the
 * push channel "notification_push" (PushNotifier creates it).
 */
public final class dz {

    public interface Style {
        void apply(Notification.Builder builder);
    }

    /** Big picture style: a the picture, b the large icon shown when expanded, c whether b is set. */
    public static final class b implements Style {
        public Bitmap a;
        public Bitmap b;
        public boolean c;

        @Override
        public void apply(Notification.Builder builder) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(a);
            if (c) {
                style.bigLargeIcon(b);
            }
            builder.setStyle(style);
        }
    }

    /** Big text style: the content text shown in full when expanded. */
    public static final class c implements Style {
        CharSequence text;

        @Override
        public void apply(Notification.Builder builder) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }
    }

    /**
     * The builder: g the large icon, j the priority, B the accent colour, C the lock-screen
     * visibility, d the click intent.
     */
    public static final class d {
        private final Context context;
        private final String channelId;
        private int smallIcon;
        private int defaults;
        private CharSequence ticker;
        private CharSequence title;
        private CharSequence text;
        private boolean autoCancel;
        private Style style;
        public Bitmap g;
        public int j;
        public int B;
        public int C;
        public PendingIntent d;

        public d(Context context, byte unused) {
            this.context = context;
            this.channelId = "notification_push";
        }

        /** Small icon. */
        public d a(int icon) {
            smallIcon = icon;
            return this;
        }

        /** Defaults (sound, vibration, lights; -1 all). */
        public d b(int value) {
            defaults = value;
            return this;
        }

        /** Ticker text. */
        public d c(CharSequence value) {
            ticker = value;
            return this;
        }

        /** Title. */
        public d a(CharSequence value) {
            title = value;
            return this;
        }

        /** Content text. */
        public d b(CharSequence value) {
            text = value;
            return this;
        }

        /** Dismissed when clicked. */
        public d b() {
            autoCancel = true;
            return this;
        }

        public d a(Style value) {
            style = value;
            return this;
        }

        /** Builds the notification. */
        public Notification c() {
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
            builder.setSmallIcon(smallIcon)
                    .setDefaults(defaults)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(autoCancel)
                    .setLargeIcon(g)
                    .setPriority(j)
                    .setContentIntent(d);
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setColor(B).setVisibility(C);
            }
            if (style instanceof c) {
                ((c) style).text = text;
            }
            if (style != null) {
                style.apply(builder);
            }
            return builder.build();
        }
    }
}
