/*
 * Each frame, sets isPageLoading to true and sets the controller's top ad top margin to the
 * animated value times minus the ad height, sliding the ad by its own height.
 */
package unnamed;

import android.animation.ValueAnimator;

final class TopAdSlideBackListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    TopAdSlideBackListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.controller.isPageLoading = true;
        // For a 90 px ad and a value of 0.4, the margin is (int)(-36.0) = -36.
        BrowserHomeController.setTopAdTopMargin(this.controller, (int) (((float) (-this.controller.getTopAdHeight())) * ((Float) animation.getAnimatedValue()).floatValue()));
    }
}
