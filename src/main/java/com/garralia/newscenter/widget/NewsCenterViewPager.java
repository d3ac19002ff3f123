/*
 * A pager whose touch interception an optional callback can veto; with no callback set it
 * intercepts just as ViewPagerCompact does.
 */
package com.garralia.newscenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsCenterViewPager extends ViewPagerCompact {
    private InterceptCallback callback;


    public interface InterceptCallback {
        boolean validateGestureDetector();
    }

    public void setCallback(InterceptCallback callback) {
        this.callback = callback;
    }

    public NewsCenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.callback != null) {
            // 回调不允许时不拦截
            return this.callback.validateGestureDetector() && super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
