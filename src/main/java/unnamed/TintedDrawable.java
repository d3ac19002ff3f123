package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps an icon and paints it in one color normally and in another while pressed, selected,
 * checked or focused.
 */
public class TintedDrawable extends DrawableWrapper {
    private final int normalColor;
    private final int activeColor;

    public TintedDrawable(Drawable drawable, int normalColor, int activeColor) {
        super(drawable.mutate());
        this.normalColor = normalColor;
        this.activeColor = activeColor;
        setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean active = false;
        for (int stateAttr : state) {
            if (stateAttr == android.R.attr.state_pressed || stateAttr == android.R.attr.state_selected
                    || stateAttr == android.R.attr.state_checked || stateAttr == android.R.attr.state_focused) {
                active = true;
                break;
            }
        }
        setColorFilter(active ? activeColor : normalColor, PorterDuff.Mode.SRC_IN);
        return true;
    }
}
