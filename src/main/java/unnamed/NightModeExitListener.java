package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Ends the slide of the view leaving the night-mode overlay: it fades out with the same animation
 * as the entering view, whose listener hides the whole overlay at its end.
 */
final class NightModeExitListener extends AnimatorListenerAdapter {
    final View exitView;
    final AlphaAnimation animation;

    NightModeExitListener(View exitView, AlphaAnimation animation) {
        this.exitView = exitView;
        this.animation = animation;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (exitView != null) {
            exitView.startAnimation(animation);
        }
    }
}
