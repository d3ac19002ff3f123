package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Sizes for the locker and weather views; conversions come from DisplayUtils.
 */
public class DimensionUtils extends DisplayUtils {

    /** Whether the current locale lays text out right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
