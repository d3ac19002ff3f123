/*
 * Provides the pager for the tab-management screen, which lets the visible page's content scroll
 * horizontally and takes a swipe toward the other page only once that content reaches its edge.
 * TabManageScreen sets manageScreen and pages during inflation, before any touch arrives.
 */
package com.selvivo.browser.widgets.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garralia.newscenter.widget.ViewPagerCompact;

import java.util.List;

import unnamed.BaseTabFragment;

public class TabViewPager extends ViewPagerCompact {
    List<BaseTabFragment> pages;
    TabManageScreen manageScreen;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Let the current page's content scroll horizontally before the pager takes the gesture
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View scrollView;
        // The incognito page (index 1) is checked toward its start (-1), and the normal page
        // (index 0) is checked toward its end (1), the direction the pager would move.
        if (this.manageScreen.isIncognito) {
            scrollView = pages.get(1).getScrollView();
            if (scrollView.canScrollHorizontally(-1)) {
                return false;
            }
            return super.onInterceptTouchEvent(event);
        }
        scrollView = pages.get(0).getScrollView();
        if (scrollView.canScrollHorizontally(1)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
