/*
 * Moves the menu vertically as a float animator runs. translationY is 120 − 120 × progress dp,
 * converted to pixels: 0 gives 120 dp, 0.25 gives 90 dp, and 1 gives 0.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.animation.ValueAnimator;

import unnamed.DisplayUtils;

public final class SlideOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OptionMenuView menuView;

    public SlideOutUpdateListener(OptionMenuView view) {
        this.menuView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        this.menuView.setTranslationY(DisplayUtils.dpToPx(this.menuView.context, 120.0f - progress * 120.0f));
    }
}
