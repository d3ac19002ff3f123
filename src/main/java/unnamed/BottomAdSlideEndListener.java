/*
 * When a bottom ad slide animation finishes, pins the bottom margin at minus the full ad height
 * and clears bottomAdAnimationDisabled, which the update listeners set during the frames.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class BottomAdSlideEndListener extends AnimatorListenerAdapter {

    final BrowserHomeController controller;

    BottomAdSlideEndListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Uses the full height directly rather than the last animated fraction, so the ad ends
        // offset by exactly its height.
        BrowserHomeController.setBottomAdBottomMargin(this.controller, -this.controller.getBottomAdHeight());
        this.controller.bottomAdAnimationDisabled = false;
    }
}
