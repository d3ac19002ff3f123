/*
 * On each animation frame, sets the controller's bottom ad bottom margin to minus the ad height
 * times the animated value, and holds bottomAdAnimationDisabled true while this runs.
 */
package unnamed;

import android.animation.ValueAnimator;

final class BottomAdSlideBackListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    BottomAdSlideBackListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.controller.bottomAdAnimationDisabled = true;
        // With an ad height of 120 and a value of 0.5, the margin is (int)(-120 × 0.5) = -60.
        BrowserHomeController.setBottomAdBottomMargin(this.controller, (int) (((float) (-this.controller.getBottomAdHeight())) * ((Float) animation.getAnimatedValue()).floatValue()));
    }
}
