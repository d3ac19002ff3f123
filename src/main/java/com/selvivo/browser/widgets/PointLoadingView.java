/*
 * Loading overlay that inflates point_loading_layout, exposes its image for the caller to animate,
 * and blocks input to views beneath it while visible.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvivo.browser.R;

public class PointLoadingView extends FrameLayout {

    public ImageView loadingImage;

    public PointLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public PointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.point_loading_layout, this);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        // Starts hidden; callers show it with setVisibility when loading begins.
        setVisibility(GONE);
    }

    // Swallows every touch so nothing below can be used while loading
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super also keeps touches from reaching this view's own
        // children.
        return true;
    }
}
