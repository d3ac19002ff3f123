/*
 * Second half of the non-Huawei flip: the first animator turns the icon from 0 to 90 degrees,
 * where it is edge-on, and this listener swaps the drawable and finishes the turn.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

final class RotationEndListener extends AnimatorListenerAdapter {

    final ShuffleManager manager;
    final ImageView view;
    final float alpha;
    final Drawable drawable;

    RotationEndListener(ShuffleManager manager, ImageView view, Drawable drawable) {
        this.manager = manager;
        this.view = view;
        alpha = 0.8f;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Log.d("Charging.Shuffle", "========onAnimationEnd===2=======");
        if (view == null) {
            return;
        }
        // Jumping to 270 keeps the icon edge-on while the image changes; turning from 270 to 360
        // then shows its front face, so the new image is not mirrored as it would be between 90
        // and 180.
        view.setRotationY(270);
        float rotationY = view.getRotationY();
        view.setAlpha(alpha);
        view.setImageDrawable(drawable);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ROTATION_Y, rotationY, 360);
        anim.setDuration(300);
        anim.start();
        if (LockerManager.getInstance(manager.context).isWindowShown()) {
            manager.resetShuffleView();
        }
    }
}
