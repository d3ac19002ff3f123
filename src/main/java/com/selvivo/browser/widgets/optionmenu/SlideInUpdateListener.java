/*
 * Slides the menu into place as a float animator runs. translationY is (1 − progress) × 950/3 dp,
 * converted to pixels: 0 puts it about 316.7 dp down, 0.4 gives 190 dp, and 1 gives 0.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.animation.ValueAnimator;

import unnamed.DisplayUtils;

public final class SlideInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OptionMenuView menuView;

    public SlideInUpdateListener(OptionMenuView optionMenuView) {
        this.menuView = optionMenuView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        this.menuView.setTranslationY(DisplayUtils.dpToPx(this.menuView.context, (1.0f - progress) * 950.0f / 3.0f));
    }
}
