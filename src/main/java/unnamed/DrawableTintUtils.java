package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable without touching other users of the same resource.
 */
public final class DrawableTintUtils {

    /** A mutable copy whose tint stays with this drawable; null stays null. */
    public static Drawable wrap(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setTint(color);
        }
    }

    public static void setTint(Drawable drawable, ColorStateList tint) {
        setTintList(drawable, tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (drawable != null) {
            drawable.setTintList(tint);
        }
    }
}
