package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes a fallen coin off its parent once its fall has ended.
 */
public final class DropAnimListener extends AnimatorListenerAdapter {
    private final DropHelper helper;
    private final View view;

    public DropAnimListener(DropHelper helper, View view) {
        this.helper = helper;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        helper.parent.removeView(view);
    }
}
