/*
 * Popup panel that shows a message with confirm and close controls and reports the answer through
 * Callback.onChoice, true for confirm and false for close. It inflates sethome_pop_view_layout
 * into itself and applies the day or night look once, from BrowserSettings, at construction. To
 * follow a later mode change, applyTheme must be called again.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.BrowserSettings;

public class SetDefaultPopView extends FrameLayout implements View.OnClickListener {
    private TextView confirmButton;
    private TextView messageView;
    private ImageView closeButton;
    private Context context;
    private LinearLayout contentLayout;
    private Callback callback;

    public SetDefaultPopView(Context context) {
        super(context);
        init(context);
    }

    public SetDefaultPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SetDefaultPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sethome_pop_view_layout, this, true);
        confirmButton = (TextView) findViewById(R.id.home_setting_confirm_view);
        messageView = (TextView) findViewById(R.id.home_setting_message_view);
        closeButton = (ImageView) findViewById(R.id.pop_view_close_img);
        contentLayout = (LinearLayout) findViewById(R.id.ll_set_home_container);

        // The empty area has a listener only so that its taps are consumed; onClick's default
        // branch sends no choice for it.
        findViewById(R.id.pop_view_empty_view).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // applyTheme dereferences the views found above, so it must run after these lookups.
        applyTheme(BrowserSettings.getInstance().nightMode);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * While no callback is set, confirm and close taps are dropped without effect.
     */
    public void setOnClickPopView(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_setting_confirm_view:
                if (callback != null) {
                    callback.onChoice(true);
                }
                break;
            case R.id.pop_view_close_img:
                if (callback != null) {
                    callback.onChoice(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only three views are restyled: the container and message text get fixed ARGB colors, and the
     * close button gets a drawable swap. The confirm button keeps its layout styling.
     */
    public final void applyTheme(boolean isNight) {
        if (isNight) {
            contentLayout.setBackgroundColor(0xff12171a);
            messageView.setTextColor(0xff656972);
            closeButton.setBackgroundResource(R.drawable.pop_view_close_img_night_bg);
        } else {
            contentLayout.setBackgroundColor(0xffF2F2F2);
            messageView.setTextColor(0xff222222);
            closeButton.setBackgroundResource(R.drawable.pop_view_close_img_bg);
        }
    }

    public interface Callback {
        void onChoice(boolean choice);
    }
}
