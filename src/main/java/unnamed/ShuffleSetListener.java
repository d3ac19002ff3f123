/*
 * Finishes the switch to the rocket icon: after showNextIcon's fade to 0 ends, it sets the new
 * drawable and plays createIconAnimator's entry, sliding in from 50 dp left and below while fading
 * from 0 to 1 over 400 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 渐隐结束后替换图标并播放移入动画
 */
final class ShuffleSetListener extends AnimatorListenerAdapter {

    final ImageView view;
    final float alpha;
    final Drawable drawable;

    final Context context;

    ShuffleSetListener(ImageView view, Drawable drawable, Context context) {
        this.view = view;
        alpha = 0.8f;
        this.drawable = drawable;
        this.context = context;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (view == null) {
            return;
        }
        // Unlike the other end listeners, this one does not call resetShuffleView.
        view.setAlpha(alpha);
        view.setImageDrawable(drawable);
        AnimatorSet animatorSet = ShuffleItemHelper.createIconAnimator(context, view, true);
        animatorSet.setDuration(400);
        animatorSet.start();
    }
}
