/*
 * Sets a drawable on one image view and, for animated images, sets how many extra plays it gets
 * before starting it.
 */
package unnamed;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

/** An image view whose animated image plays a set number of extra times; -1 loops for ever. */
public class RepeatImageTarget {
    final ImageView view;
    private final int repeatCount;

    public RepeatImageTarget(ImageView view, int repeatCount) {
        this.view = view;
        this.repeatCount = repeatCount;
    }

    void show(Drawable drawable) {
        view.setImageDrawable(drawable);
        // AnimatedImageDrawable exists only from API 28; on older devices, or for still images,
        // the drawable is only set.
        if (Build.VERSION.SDK_INT >= 28 && drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animated = (AnimatedImageDrawable) drawable;
            // Any negative count, not only -1, becomes REPEAT_INFINITE; 0 plays the animation
            // once.
            animated.setRepeatCount(repeatCount < 0 ? AnimatedImageDrawable.REPEAT_INFINITE : repeatCount);
            animated.start();
        }
    }
}
