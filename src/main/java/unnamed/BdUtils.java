package unnamed;

import android.content.Context;

/**
 * Screen sizes for the home and web ad views, on top of DisplayUtils' dp and screen helpers.
 */
public final class BdUtils extends DisplayUtils {
    /** Width of the display in its current orientation, in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the display in its current orientation, in pixels. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
