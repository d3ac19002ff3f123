/*
 * Converts dp to pixels by screen density, rounding half up.
 */
package unnamed;

import android.content.Context;

public final class DimenUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
