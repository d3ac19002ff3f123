/*
 * At the end of a top ad slide, fixes the top margin at minus the ad height, clears the
 * isPageLoading flag that was set during the frames, and cancels topAdTip when present.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TopAdSlideEndListener extends AnimatorListenerAdapter {

    final BrowserHomeController controller;

    TopAdSlideEndListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Uses the full height, for example -90 for a 90 px ad, rather than the last truncated
        // frame value.
        BrowserHomeController.setTopAdTopMargin(this.controller, -this.controller.getTopAdHeight());
        this.controller.isPageLoading = false;
        if (this.controller.topAdTip != null) {
            this.controller.topAdTip.cancel();
        }
    }
}
