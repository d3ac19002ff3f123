/*
 * Fades a view's background from the button color to white by adding one color animator to the
 * inherited animator set; duration, interpolator and starting are left to ViewAnimation.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

public final class BackgroundColorAnimation extends ViewAnimation {

    @Override
    protected void animate(View view) {
        final Context context = view.getContext();
        final int fromColor = ContextCompat.getColor(context, R.color.btn_normal_color);
        final int toColor = ContextCompat.getColor(context, android.R.color.white);
        // ofArgb exists only from Lollipop; before that, an int animator needs ArgbEvaluator so
        // each color channel is blended separately instead of the packed int being interpolated as
        // one number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animatorSet.playTogether(ObjectAnimator.ofArgb(view, "backgroundColor",
                    fromColor, toColor));
        } else {
            ObjectAnimator animation =
                    ObjectAnimator.ofInt(view, "backgroundColor", fromColor, toColor);
            animation.setEvaluator(new ArgbEvaluator());
            animatorSet.playTogether(animation);
        }
    }
}
