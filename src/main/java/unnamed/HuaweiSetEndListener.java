/*
 * Ends the Huawei slide-out used when the previous icon was the rocket: once createIconAnimator's
 * move up and to the right finishes, it puts the new drawable in and fades it from 0 to 1.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class HuaweiSetEndListener extends AnimatorListenerAdapter {
    final ShuffleManager manager;
    final ImageView view;
    final float alpha;
    final Drawable drawable;

    HuaweiSetEndListener(ShuffleManager manager, ImageView view, Drawable drawable) {
        this.manager = manager;
        this.view = view;
        this.alpha = 0.8f;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (view == null) {
            return;
        }
        view.setAlpha(alpha);
        view.setImageDrawable(drawable);
        ObjectAnimator alphaAnimatorBack = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        alphaAnimatorBack.setDuration(300);
        alphaAnimatorBack.start();
        // isWindowShown comes from the LockerManager singleton; when true, resetShuffleView puts
        // the first bean back, restarting the order at index 0.
        if (LockerManager.getInstance(manager.context).isWindowShown()) {
            manager.resetShuffleView();
        }
    }
}
