package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides a view up from below its parent's bottom edge to translationEnd.
 */
public final class SlideAnimation extends ViewAnimation {

    private final float translationEnd;

    public SlideAnimation(float translationEnd) {
        this.translationEnd = translationEnd;
    }

    @Override
    protected void animate(View view) {
        int offset = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        animatorSet.play(ObjectAnimator.ofFloat(view, "translationY", offset, translationEnd));
    }
}
