/*
 * Base animator listener with empty callbacks that records in cancelled whether the current run
 * was cancelled; because each start resets the flag, a subclass's onAnimationEnd sees only the
 * latest run.
 */
package unnamed;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
    protected boolean cancelled;

    /**
     * 将cancelled设置为false
     * @param animation 动画
     */
    @Override
    public void onAnimationStart(Animator animation) {
        this.cancelled = false;
    }

    /**
     * 将cancelled设置为true
     * @param animation 动画
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
