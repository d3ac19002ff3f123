/*
 * A ViewPager whose touch handling is switched off by one flag, checked on every touch event.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (while a page is in select mode).
 */
public class ViewPagerDisableScroll extends ViewPager {
    private boolean disableScroll;

    public ViewPagerDisableScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disable) {
        this.disableScroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both methods means the pager neither takes drags away from its
        // pages nor handles them itself, so the current page stays while disabled.
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disableScroll && super.onTouchEvent(ev);
    }
}
