/*
 * A ViewPager whose page-scroll animation time can be changed at run time, by swapping its
 * internal scroller for a FixedDurationScroller.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

import unnamed.FixedDurationScroller;

public class SpeedViewPager extends ViewPager {
    private FixedDurationScroller scroller;
    private int duration = 300;

    public Context context;
    
    public SpeedViewPager(Context context) {
        this(context, null);
    }
    
    public SpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            // Reflection replaces ViewPager's private mScroller. If that fails, the stack trace is
            // printed, scroller stays null, and the default scroller stays in use.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new FixedDurationScroller(this.context, new AccelerateInterpolator());
            mField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the value and, if the swap succeeded, pushes it into the scroller so the next scroll
     * uses it.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (scroller != null) {
            scroller.duration = this.duration;
        }
    }
}
