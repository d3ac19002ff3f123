/*
 * Updates the controller's top ad top margin on every animation frame from the animated value
 * scaled by the negative ad height, and sets isPageLoading to true meanwhile.
 */
package unnamed;

import android.animation.ValueAnimator;

final class TopAdSlideListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    TopAdSlideListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.controller.isPageLoading = true;
        // A value of 0 leaves the ad at margin 0, and a value of 1 moves it up by its full height.
        BrowserHomeController.setTopAdTopMargin(this.controller, (int) (((float) (-this.controller.getTopAdHeight())) * ((Float) animation.getAnimatedValue()).floatValue()));
    }
}
