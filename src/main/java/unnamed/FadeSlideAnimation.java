/*
 * Fades a view in while sliding it up from just below its parent's bottom edge to translationEnd.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class FadeSlideAnimation extends ViewAnimation {

    private final float translationEnd;

    public FadeSlideAnimation(float translationEnd) {
        this.translationEnd = translationEnd;
    }

    @Override
    public void animate(View view) {
        // Needs a laid-out ViewGroup parent; e.g. parent height 1000 and view top 400 start the
        // view at translationY 600.
        final int offset = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", offset, translationEnd));
    }
}
