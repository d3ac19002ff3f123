/*
 * Animator listener that hides the search bar's hot-words text when an animation ends, leaving the
 * visibility untouched in its own cancel callback.
 */
package com.selvivo.browser.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SearchBarHideListener extends AnimatorListenerAdapter {

    final HomeSearchBar bar;

    SearchBarHideListener(HomeSearchBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        bar.hotWordsText.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }
}
