/*
 * Builds the floating usage-access guide. Callers chain the Builder setters to record the
 * instruction text and the resource ids for the icon, name and button label, then call show(),
 * which passes the builder to FloatingDialog. build() makes a white vertical card of icon, name,
 * text and button from the stored values each time it is called, and the button runs the close
 * listener passed to it.
 */
package com.selvivo.browser.newsfeed.usage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.FloatingDialog;

/**
 * The floating guide shown over the system's usage access settings: the app's icon and name, the
 * instruction text and a button that closes it.
 */
public final class PermissionGuide {

    /** Receives the guide's events; it has none to report yet. */
    public interface Logger {
    }

    /**
     * Holds the settings until build(). Every setter returns the same builder so calls chain, and
     * ids that are never set stay 0.
     */
    public static final class Builder {
        private final Context context;
        private String content;
        private int appIcon;
        private int appName;
        private int button;
        private Logger logger;

        /**
         * This context is the one show() passes to FloatingDialog. build() uses its own context
         * argument instead.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder setAppName(int appName) {
            this.appName = appName;
            return this;
        }

        public Builder setButton(int button) {
            this.button = button;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /** The guide's card; the button calls onClose. */
        public View build(Context context, View.OnClickListener onClose) {
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            card.setBackgroundColor(Color.WHITE);
            // 16 dp in pixels, truncated, on all four sides: 32 px at density 2.0, 24 px at 1.5.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            card.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(context);
            // An id of 0 means it was never set. The view is still added, so the order stays icon,
            // name, text, button.
            if (appIcon != 0) {
                icon.setImageResource(appIcon);
            }
            card.addView(icon);
            TextView name = new TextView(context);
            if (appName != 0) {
                name.setText(appName);
            }
            card.addView(name);
            TextView text = new TextView(context);
            text.setText(content);
            card.addView(text);
            Button ok = new Button(context);
            if (button != 0) {
                ok.setText(button);
            }
            ok.setOnClickListener(onClose);
            card.addView(ok);
            return card;
        }

        /**
         * Passes this builder to the dialog and returns the dialog's result unchanged.
         */
        public boolean show() {
            return new FloatingDialog(context, this).show();
        }
    }
}
