/*
 * Builder setters either forward at once to the wrapped platform builder or, for the large icon,
 * the content intent and the big-picture style, hold their value until build. build applies the
 * held parts and returns the platform notification. BigPictureStyle is a plain holder: its title
 * and summary setters chain, and its picture is set through the public field.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Notification building for systems without channels (before Android 8): the builder collects
 * the parts and hands them to the platform builder in build().
 */
public final class Notifications {

    public static final class Builder {
        private final Notification.Builder builder;
        public Bitmap largeIcon;
        public PendingIntent contentIntent;
        private BigPictureStyle style;

        @SuppressWarnings("deprecation")
        public Builder(Context context, byte unused) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        /**
         * Clears the content info.
         */
        public Builder setInfo() {
            // Passing null removes any content info set earlier on this builder.
            builder.setContentInfo(null);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        public Builder setAutoCancel() {
            builder.setAutoCancel(true);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setStyle(BigPictureStyle style) {
            // The style is only stored here and turned into a platform style in build, so changes
            // made to this object before build still apply.
            this.style = style;
            return this;
        }

        public Notification build() {
            // A null largeIcon leaves the platform builder's large icon untouched.
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            if (style != null) {
                // Each build makes a new platform style, and the picture is passed even when it is
                // null.
                Notification.BigPictureStyle bigStyle = new Notification.BigPictureStyle().bigPicture(style.bigPicture);
                // A title or summary that was never set is skipped, leaving the platform's
                // default.
                if (style.bigContentTitle != null) {
                    bigStyle.setBigContentTitle(style.bigContentTitle);
                }
                if (style.summaryText != null) {
                    bigStyle.setSummaryText(style.summaryText);
                }
                builder.setStyle(bigStyle);
            }
            // contentIntent is read only now, so callers can assign the public field at any time
            // before build.
            return builder.setContentIntent(contentIntent).build();
        }
    }

    public static final class BigPictureStyle {
        public Bitmap bigPicture;
        CharSequence bigContentTitle;
        CharSequence summaryText;

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            this.bigContentTitle = title;
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            this.summaryText = text;
            return this;
        }
    }
}
