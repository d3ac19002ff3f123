/*
 * Wraps a single text view inflated from the top refresh toast layout; callers set its text
 * through setContentAndShow.
 */
package com.garralia.newscenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AppResourceIds;

public class TopRefreshToastView extends FrameLayout {
    private Context context;

    private TextView contentView;

    public TopRefreshToastView(Context context) {
        super(context);
        initView(context);
    }

    public TopRefreshToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopRefreshToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(AppResourceIds.Layouts.top_reshresh_toast_layout, this);

        // The content id must name a TextView in the inflated layout, or this cast fails.
        contentView = (TextView) findViewById(AppResourceIds.Ids.content);
    }

    /**
     * Only sets the text; this method changes no visibility itself.
     */
    public void setContentAndShow(String content) {
        contentView.setText(content);
    }
}
