package com.garralia.newscenter.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The support ViewPager under the short name its subclasses' callers use for adding a listener. */
public class ViewPagerCompact extends ViewPager {
    public ViewPagerCompact(Context context) {
        super(context);
    }

    public ViewPagerCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
