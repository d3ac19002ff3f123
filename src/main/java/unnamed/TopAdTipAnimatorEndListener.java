/*
 * When the top ad's reveal animation ends, settles its top margin at 0, clears isPageLoading and
 * starts the tip's title scrolling. The title first scrolls out by its text width after a 500 ms
 * delay, with ScrollOutListener and ScrollInListener attached to the two animators when they are
 * first built.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.selvivo.browser.ad.WebTopAdTip;

final class TopAdTipAnimatorEndListener extends AnimatorListenerAdapter {

    final BrowserHomeController controller;

    TopAdTipAnimatorEndListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BrowserHomeController.setTopAdTopMargin(this.controller, 0);
        this.controller.isPageLoading = false;
        if (this.controller.topAdTip != null) {
            WebTopAdTip tip = this.controller.topAdTip;
            // Measures the text width before the animators are built, because the scroll-out
            // distance and duration depend on it.
            tip.textWidth = tip.getTextWidth();
            // Lazily build the tip's scroll animators before starting the scroll
            if (tip.scrollOutAnimator == null) {
                Context context = tip.context;
                if (tip.scrollOutAnimator == null) {
                    // Scroll-in starts one screen width minus 48 dp to the right; on a 1080 px
                    // screen at density 3 this is 1080 - 144 = 936 px, giving a 4680 ms run at 5
                    // ms per pixel.
                    int deltaWidth = ToastUtils.getScreenWidth(context) - ToastUtils.dpToPx(context, 48.0f);
                    // Starts with a zero-distance range; the real range is set below once a
                    // positive text width is known.
                    tip.scrollOutAnimator = ObjectAnimator.ofFloat(tip.titleView, "translationX", new float[]{0.0f, 0.0f});
                    tip.scrollOutAnimator.setInterpolator(new LinearInterpolator());
                    tip.scrollInAnimator = ObjectAnimator.ofFloat(tip.titleView, "translationX", new float[]{(float) deltaWidth, 0.0f});
                    tip.scrollInAnimator.setDuration((long) (deltaWidth * 5));
                    tip.scrollInAnimator.setInterpolator(new LinearInterpolator());
                    tip.scrollOutAnimator.addListener(new WebTopAdTip.ScrollOutListener(tip));
                    tip.scrollInAnimator.addListener(new WebTopAdTip.ScrollInListener(tip));
                }
                // With a textWidth of 300 the title scrolls to -300 over 1500 ms, while a zero
                // width leaves the 0 to 0 range.
                if (tip.textWidth > 0) {
                    tip.scrollOutAnimator.setFloatValues(new float[]{0.0f, (float) (-tip.textWidth)});
                    tip.scrollOutAnimator.setDuration((long) (tip.textWidth * 5));
                }
            }
            tip.stopped = false;
            tip.scrollOutAnimator.setStartDelay(500);
            tip.scrollOutAnimator.start();
        }
    }
}
