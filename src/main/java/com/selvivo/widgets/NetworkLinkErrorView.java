package com.selvivo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * The page shown in place of a web page that could not be loaded: a message and a refresh
 * button that hands the click to the listener set by the screen.
 */
public class NetworkLinkErrorView extends LinearLayout implements View.OnClickListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The name the browser screen uses for the same listener. */
    public interface RefreshListener extends OnRefreshListener {
    }

    public interface PageListener {
        void onPageShown(boolean shown);
    }

    public PageListener listener;
    private OnRefreshListener refreshListener;
    private final TextView messageView;
    private final Button refreshButton;

    public NetworkLinkErrorView(Context context) {
        this(context, null);
    }

    public NetworkLinkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setText(R.string.network_error_tips);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refreshButton = new Button(context);
        refreshButton.setText(2131165680);
        refreshButton.setOnClickListener(this);
        addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyTheme(true, false);
    }

    public void setRefreshBtnClickListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onClick(View view) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Shows or hides the error page, themed for day or night.
     */
    public void setErrorVisible(boolean visible, boolean nightMode) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            applyTheme(true, nightMode);
        }
    }

    public void showError(boolean visible, boolean nightMode) {
        setErrorVisible(visible, nightMode);
    }

    /**
     * Night mode draws light text on black; day mode dark text on white. The background is left
     * alone when withBackground is false.
     */
    public void applyTheme(boolean withBackground, boolean nightMode) {
        if (withBackground) {
            setBackgroundColor(nightMode ? 0xFF000000 : 0xFFFFFFFF);
        }
        messageView.setTextColor(nightMode ? 0xFF8A8A8A : 0xFF333333);
    }

    /**
     * The page as a picture for the tab switcher, or null before it has been laid out.
     */
    public Bitmap getThumbnail() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
