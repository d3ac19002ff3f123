/*
 * Inflates a tip panel with a clear-default button and reports dismissal to a single registered
 * listener. Pressing the button calls onDismiss(false) and, when fromSource is 1, 2 or 3, logs an
 * analytics event tagged with the matching source name; any other value logs nothing. A back key
 * reaching dispatchKeyEvent calls onDismiss(true) before normal dispatch continues. The listener
 * and source are set after construction; without a listener the button does nothing, not even
 * logging.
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

import com.selvivo.browser.R;

import unnamed.AnalyticsTracker;

public class ClearDefaultBrowserView extends FrameLayout {


    Context context;
    FrameLayout contentContainer;
    private ClearDefaultBrowserView.OnDefaultBrowserClickListener clickListener;

    /**
     * Defaults to 0, which matches no case in the click handler, so no event is logged until a
     * source is set.
     */
    private int fromSource = 0;

    public interface OnDefaultBrowserClickListener{
        void onDismiss(boolean isBackPressed);
    }

    public void setOnDefaultBrowserClick(ClearDefaultBrowserView.OnDefaultBrowserClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * All three constructors store the context and inflate the same layout through init.
     */
    public ClearDefaultBrowserView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ClearDefaultBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public ClearDefaultBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        inflater.inflate(R.layout.say_good_view, this, true);
        contentContainer = (FrameLayout)findViewById(R.id.fl_tip_container);
        TextView clearBrowser = ((TextView) findViewById(R.id.fly_clear));
        clearBrowser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging sits inside this check, so it happens only when a listener is
                // registered.
                if (clickListener != null) {
                    clickListener.onDismiss(false);
                    Bundle bundle = null;
                    switch (fromSource) {
                        case 1:
                            bundle = new Bundle();
                            bundle.putString("name_s", "to_clear");
                            bundle.putString("from_source_s", "browser_setting");
                            AnalyticsTracker.getInstance("default").logEvent(67262581, bundle);
                            break;
                        case 2:
                            bundle = new Bundle();
                            bundle.putString("name_s", "to_clear");
                            bundle.putString("from_source_s", "default_pop_up");
                            AnalyticsTracker.getInstance("default").logEvent(67262581, bundle);
                            break;
                        case 3:
                            bundle = new Bundle();
                            bundle.putString("name_s", "to_clear");
                            bundle.putString("from_source_s", "menu");
                            AnalyticsTracker.getInstance("default").logEvent(67262581, bundle);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key code is checked, not the action, so both the down and the up event of one
        // press call onDismiss(true); the event is still passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (clickListener != null) {
                clickListener.onDismiss(true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

}
