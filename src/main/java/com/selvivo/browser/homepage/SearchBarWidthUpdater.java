/*
 * Animator update listener that applies each animated value as the search box width, keeping the
 * left margin at half the bar's horizontal padding; the animator must produce Integer values.
 */
package com.selvivo.browser.homepage;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

final class SearchBarWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

    final HomeSearchBar bar;
    final FrameLayout.LayoutParams params;

    SearchBarWidthUpdater(HomeSearchBar bar, FrameLayout.LayoutParams params) {
        this.bar = bar;
        this.params = params;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        params.width = (Integer) animation.getAnimatedValue();
        params.leftMargin = (int) bar.horizontalPadding / 2;
        bar.searchBox.setLayoutParams(params);
    }
}
