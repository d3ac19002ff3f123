/*
 * Per-frame updater that keeps bottomAdAnimationDisabled set and drives the controller's bottom ad
 * margin from the animated value, scaled by the negative ad height.
 */
package unnamed;

import android.animation.ValueAnimator;

final class BottomAdSlideListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    BottomAdSlideListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.controller.bottomAdAnimationDisabled = true;
        // A value of 0 gives margin 0 and a value of 1 gives minus the height, for example -150
        // for a 150 px ad; the int cast truncates toward zero.
        BrowserHomeController.setBottomAdBottomMargin(this.controller, (int) (((float) (-this.controller.getBottomAdHeight())) * ((Float) animation.getAnimatedValue()).floatValue()));
    }
}
