/*
 * Linear layout manager whose smooth scrolls run through a PositionSmoothScroller. Its per-pixel
 * rate is scaled by screen density and is slightly lower when the target is the first item.
 */
package com.selvivo.browser.homepage_v2.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import unnamed.PositionSmoothScroller;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        PositionSmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext()) {
            @Override
            protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The rate is divided by densityDpi: at 480 dpi, 25/480 ≈ 0.052 for position 0,
                // against 30/480 = 0.0625 for any other target.
                if (position == 0){
                    return 25f / (float) displayMetrics.densityDpi;
                }
                return 30f / (float) displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }
}
