package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn as colour gradients.
 */
public final class GradientFactory {

    private GradientFactory() {
    }

    /** A top-to-bottom gradient from the first colour to the second. */
    public static Drawable createGradient(final int topColor, final int bottomColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
    }
}
