package unnamed;

import android.animation.ValueAnimator;

/**
 * Fades the browser screen's blur overlay in: the animated value (0 to 1) is its alpha.
 */
final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    FadeUpdateListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.controller.blurOverlayView.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
    }
}
