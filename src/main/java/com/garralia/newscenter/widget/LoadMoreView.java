/*
 * Footer shown while more items load: a spinning icon beside a tips text that starts as the
 * loading string. Each constructor builds the rotation before initView, because initView
 * configures it. The spin starts when the view is attached to a window and is cleared on detach,
 * so it runs only while attached. onMeasure collapses the view to nothing when either side is
 * given zero size.
 */
package com.garralia.newscenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppResourceIds;

public class LoadMoreView extends FrameLayout {

    public ImageView refreshIcon;
    public TextView tipsView;

    private RotateAnimation rotateAnimation;

    public LoadMoreView(Context context) {
        super(context);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5F and 0.5F put the pivot at the icon's
        // center and it spins in place.
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

        initView(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

        initView(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, AppResourceIds.Layouts.news_refresh_view, this);

        refreshIcon = (ImageView) findViewById(AppResourceIds.Ids.refresh_icon);
        tipsView = (TextView) findViewById(AppResourceIds.Ids.tips);
        tipsView.setText(getResources().getString(AppResourceIds.Strings.loading));

        // A 1000 ms turn of 360 degrees with a linear interpolator and infinite restarts gives a
        // steady one turn per second.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void setTipColor(int color) {
        if (tipsView != null) {
            tipsView.setTextColor(color);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.refreshIcon.startAnimation(this.rotateAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.refreshIcon.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽或高为0时不占空间
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // The spec mode is not checked, so any mode with size 0 collapses; for example width 1080
        // and height 0 measures 0 by 0, while 1080 by 200 goes to the normal FrameLayout measure.
        if (wSize == 0 || hSize == 0) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setTips(String tips) {
        this.tipsView.setText(tips);
    }

}
