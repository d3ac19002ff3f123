/*
 * Shows a prompt whose message names the app, with a set button, inside a FrameLayout built from
 * an inflated layout. Tapping the button first calls the registered listener with false, then logs
 * an analytics event whose source label depends on fromSource. A back key event reaching the view
 * calls the same listener with true. The host must register the listener and set fromSource;
 * otherwise the button only logs, or does nothing when fromSource is 0.
 */
package com.selvivo.browser.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobi.sdk.R;

import unnamed.Analytics;

public class DefaultBrowserView extends FrameLayout {
    Context context;
    /**
     * Package-private, like context, so SetDefaultBrowserActivity can set this container to the
     * screen width when the configuration changes.
     */
    FrameLayout contentLayout;

    private TextView messageView;

    /**
     * Selects the source label the set button reports; 0, the default, and any value outside 1 to
     * 4 log nothing.
     */
    private int fromSource = 0;

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    private DefaultBrowserClickListener clickListener;

    public interface DefaultBrowserClickListener {
        /**
         * isByBackKey is false when the set button was tapped and true when a back key event
         * reached the view.
         */
        void onDismissed(boolean isByBackKey);
    }

    public void setOnDefaultBrowserClick(DefaultBrowserClickListener listener) {
        clickListener = listener;
    }

    public DefaultBrowserView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public DefaultBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public DefaultBrowserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }


    private void init(Context context) {
        // Attaches the inflated layout to this FrameLayout itself, so the find calls below search
        // its children.
        LayoutInflater.from(context).inflate(R.layout.dialog_set_default_browser, this, true);
        contentLayout = (FrameLayout) findViewById(R.id.contentContainer);
        TextView setButton = (TextView) findViewById(R.id.set_button);
        messageView = (TextView) findViewById(R.id.message);
        // The message resource is a format string, and its placeholder receives the app name.
        messageView.setText(String.format(context.getString(R.string.set_default_dialog_message), context.getString(R.string.app_name)));
        setButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the event is logged, so a host that finishes itself
                // here still gets the analytics call later in the same click.
                if (clickListener != null) {
                    clickListener.onDismissed(false);
                }
                // Every case sends the same event id and name_s value and differs only in
                // from_source_s; for example, fromSource 3 sends from_source_s as menu.
                switch (fromSource) {
                    case 1:
                        Bundle browserSettingEvent = new Bundle();
                        browserSettingEvent.putString("name_s", "to_set");
                        browserSettingEvent.putString("from_source_s", "browser_setting");
                        Analytics.getInstance("default").logEvent(67262581, browserSettingEvent);
                        break;
                    case 2:
                        Bundle popUpEvent = new Bundle();
                        popUpEvent.putString("name_s", "to_set");
                        popUpEvent.putString("from_source_s", "default_pop_up");
                        Analytics.getInstance("default").logEvent(67262581, popUpEvent);
                        break;
                    case 3:
                        Bundle menuEvent = new Bundle();
                        menuEvent.putString("name_s", "to_set");
                        menuEvent.putString("from_source_s", "menu");
                        Analytics.getInstance("default").logEvent(67262581, menuEvent);
                        break;
                    case 4:
                        Bundle systemSettingEvent = new Bundle();
                        systemSettingEvent.putString("name_s", "to_set");
                        systemSettingEvent.putString("from_source_s", "default_system_setting");
                        Analytics.getInstance("default").logEvent(67262581, systemSettingEvent);
                        break;
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key action is not checked, so the down and the up event of one back press each call
        // the listener; the event is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (clickListener != null) {
                clickListener.onDismissed(true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
