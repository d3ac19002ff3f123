/*
 * Inflates the tab layout into this frame and keeps its PagerSlidingTabStrip, found by the tab id,
 * for callers of getTabLayout.
 */
package com.garralia.newscenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garralia.newscenter.widget.PagerSlidingTabStrip;

import unnamed.AppResourceIds;

public class TabLayoutView extends FrameLayout {
    private Context context;
    private PagerSlidingTabStrip tabLayout;

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(AppResourceIds.Layouts.tab_layout_view, this);
        tabLayout = (PagerSlidingTabStrip) findViewById(AppResourceIds.Ids.tab);
    }

    /**
     * Returns the strip found at construction, or null if the layout had no view with that id.
     */
    public PagerSlidingTabStrip getTabLayout() {
        return this.tabLayout;
    }
}
