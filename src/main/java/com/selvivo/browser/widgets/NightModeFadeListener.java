/*
 * Animator listener that runs when the first stage of a night-mode switch ends: it applies the new
 * mode on the home controller, starts the given AlphaAnimation on the layout's fade view, and
 * notifies the callback.
 */
package com.selvivo.browser.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AlphaAnimation;

public final class NightModeFadeListener extends AnimatorListenerAdapter {
    final NightModeLayout layout;
    final boolean enabled;
    final AlphaAnimation animation;
    final NightModeLayout.Callback callback;
    public NightModeFadeListener(NightModeLayout layout,
                                 boolean enabled,
                                 AlphaAnimation animation,
                                 NightModeLayout.Callback callback) {
        super();
        this.layout = layout;
        this.enabled = enabled;
        this.animation = animation;
        this.callback = callback;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (layout.apusMainUi != null) {
            layout.apusMainUi.applyNightMode(enabled);
        }
        if (layout.nightFadeView != null) {
            layout.nightFadeView.startAnimation(animation);
        }
        if (callback != null) {
            callback.onAnimationShow();
        }
    }

    /**
     * On cancel the mode is still applied, so the browser reaches the requested state, but the
     * fade animation and the callback are skipped.
     */
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        if (layout.apusMainUi != null) {
            layout.apusMainUi.applyNightMode(enabled);
        }
    }
}
