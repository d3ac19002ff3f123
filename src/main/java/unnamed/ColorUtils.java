package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

/** Colors for ad buttons. */
public final class ColorUtils {
    private static final int[] PALETTE = {0xff1e88e5, 0xff43a047, 0xfffb8c00, 0xff8e24aa, 0xffe53935, 0xff00897b};

    /**
     * A color literal ("#rrggbb", "#aarrggbb" or a color name) as that color; any other text as a
     * fixed palette color picked by its hash, so one text always gets the same color.
     */
    public static int parseColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return PALETTE[0];
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return PALETTE[(text.hashCode() & 0x7fffffff) % PALETTE.length];
        }
    }
}
