/*
 * Inflates the tips layout into itself from every constructor, so creation from code or from XML
 * gives the same children, and hides itself on request.
 */
package com.selvivo.browser.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

public class DownloadVideoTipsView extends FrameLayout {

    public Context context;

    public DownloadVideoTipsView(Context context) {
        super(context);
        initView(context);
    }

    public DownloadVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownloadVideoTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.download_video_tips, this);
    }

    public final void hide() {
        // Only a visible view is changed, so one already INVISIBLE stays INVISIBLE rather than
        // becoming GONE.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }
}
