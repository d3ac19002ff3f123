/*
 * Base for animations of one view. startAnimation makes a fresh AnimatorSet and lets the
 * subclass's animate add animators to it. It then applies the duration, the optional interpolator
 * and the optional listener before starting. The setters return this so that they chain.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * An animation of one view: subclasses fill animatorSet in animate(view); startAnimation runs it
 * with this duration, interpolator and listener.
 */
public abstract class ViewAnimation {

    protected AnimatorSet animatorSet = new AnimatorSet();
    public long duration = 300;
    private TimeInterpolator interpolator;
    private Animator.AnimatorListener listener;

    protected abstract void animate(View view);

    public ViewAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimation setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void startAnimation(View view) {
        // A new set on each start means animators from an earlier run are not replayed, so animate
        // must fill the set every time.
        animatorSet = new AnimatorSet();
        animate(view);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
