/*
 * Animator listener for the mask stage of a night-mode switch. It notifies the callback as the
 * animator starts, and when the animator ends it applies the new mode and starts the given
 * AlphaAnimation on the mask view.
 */
package com.selvivo.browser.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AlphaAnimation;

public final class NightModeMaskListener extends AnimatorListenerAdapter {
    final NightModeLayout layout;
    final NightModeLayout.Callback callback;
    final boolean enabled;
    final AlphaAnimation animation;
    public NightModeMaskListener(NightModeLayout layout,
                                 NightModeLayout.Callback callback,
                                 boolean enabled,
                                 AlphaAnimation animation) {
        super();
        this.layout = layout;
        this.callback = callback;
        this.enabled = enabled;
        this.animation = animation;
    }

    /**
     * Unlike NightModeFadeListener, this listener fires the callback at the start rather than at
     * the end.
     */
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        if (callback != null) {
            callback.onAnimationShow();
        }
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (layout.apusMainUi != null) {
            layout.apusMainUi.applyNightMode(enabled);
        }
        if (layout.nightMaskView != null) {
            layout.nightMaskView.startAnimation(animation);
        }
    }

    /**
     * A cancelled animator still applies the mode, but the mask animation is not started.
     */
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        if (layout.apusMainUi != null) {
            layout.apusMainUi.applyNightMode(enabled);
        }
    }
}
