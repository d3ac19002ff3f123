/*
 * Moves the controller's blurOverlayView vertically as an animation runs, offsetting it by the
 * animated fraction times the view's own height.
 */
package unnamed;

import android.animation.ValueAnimator;

final class BlurOverlayUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    BlurOverlayUpdateListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // For an 800 px tall overlay and an animated value of 0.25, translationY becomes 200.
        this.controller.blurOverlayView.setTranslationY(((Float) animation.getAnimatedValue()).floatValue() * ((float) this.controller.blurOverlayView.getHeight()));
    }
}
