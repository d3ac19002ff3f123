/*
 * Each frame, scales the controller's downloadIconView equally on both axes to the animated value
 * around the view's pivot, so 1.0 is normal size and 0.5 is half size.
 */
package unnamed;

import android.animation.ValueAnimator;

final class DownloadIconScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final BrowserHomeController controller;

    DownloadIconScaleListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        this.controller.downloadIconView.setScaleX(value);
        this.controller.downloadIconView.setScaleY(value);
    }
}
