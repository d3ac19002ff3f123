package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/** A filled button background with rounded corners and, when set, its own padding. */
public final class RoundedButtonDrawable extends GradientDrawable {
    /** Padding the button's text keeps from the edges; null keeps the view's own padding. */
    public Rect padding;

    public RoundedButtonDrawable(Resources res, int color, int cornerRadius) {
        setColor(color);
        setCornerRadius(cornerRadius);
    }

    @Override
    public boolean getPadding(Rect out) {
        if (padding == null) {
            return super.getPadding(out);
        }
        out.set(padding);
        return true;
    }
}
