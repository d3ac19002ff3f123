package unnamed;

import android.animation.ValueAnimator;

/**
 * Whether view animations should be skipped: true when the system has animations turned off
 * (animator duration scale 0), where an animation's end callback would come at once anyway.
 */
public final class SystemAnimationCheck {
    private SystemAnimationCheck() {
    }

    public static boolean shouldSkipAnimation() {
        return !ValueAnimator.areAnimatorsEnabled();
    }
}
