/*
 * Wraps a divider and a DownloadCompletedNotifyView found among its inflated children, switches
 * both between a dark and a light palette, and passes click callbacks straight through to the
 * notify view. Both children are looked up only in onFinishInflate, so applyTheme and the two
 * setters need an instance inflated from XML with those child ids; before inflation finishes the
 * fields are null.
 */
package com.selvivo.browser.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvivo.browser.R;

import unnamed.DownloadNotifyCallback;

public class DownloadCompleteNotifyLayout extends LinearLayout {

    public DownloadCompletedNotifyView notifyView;
    private View divider;

    public DownloadCompleteNotifyLayout(Context context) {
        super(context);
    }

    public DownloadCompleteNotifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadCompleteNotifyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        divider = findViewById(R.id.drawer_divider);
        notifyView = (DownloadCompletedNotifyView) findViewById(R.id.drawer_notification);
    }

    /**
     * Sets this layout's colour, the divider's colour and the child's background, then lets the
     * child recolour its own text and container.
     */
    public final void applyTheme(boolean night) {
        if (night) {
            setBackgroundColor(0xff12171a);
            divider.setBackgroundColor(0x1affffff);
            notifyView.setBackgroundResource(R.drawable.notification_download_night);
        } else {
            setBackgroundColor(0xffffffff);
            divider.setBackgroundColor(0x1a000000);
            notifyView.setBackgroundResource(R.drawable.notification_download);
        }
        notifyView.applyTheme(night);
    }

    public void setDownloadNotifyClickCallback(DownloadNotifyCallback cb) {
        notifyView.setDownloadNotifyClickCallback(cb);
    }

    public void setClickListener(DownloadCompletedNotifyView.OnActionClickListener l) {
        notifyView.setClickListener(l);
    }
}
