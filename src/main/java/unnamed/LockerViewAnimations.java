package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Small view animations of the lock screen: alpha fades and a shake.
 */
public final class LockerViewAnimations {
    private LockerViewAnimations() {
    }

    /**
     * Fades the view's alpha from one value to another. A view being shown is made visible first;
     * a view being hidden becomes invisible at the end.
     */
    public static void animateAlpha(final View view, final boolean show, long duration, float from, float to) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.start();
    }

    /**
     * Fades the view out from its current alpha, leaves it invisible, then tells the listener.
     */
    public static void fadeOut(final View view, long duration, final Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * A tap on a card outside its buttons: the tapped view shakes sideways by 8 dp, pointing at
     * the buttons that act.
     */
    public static void handleClick(View view) {
        if (view == null) {
            return;
        }
        shake(view, View.TRANSLATION_X, 8f * view.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the view back and forth along the property by the distance, ending where it began.
     */
    public static void shake(View view, Property<View, Float> property, float distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 0f, distance, -distance, distance / 2, -distance / 2, 0f);
        animator.setDuration(500L);
        animator.start();
    }
}
