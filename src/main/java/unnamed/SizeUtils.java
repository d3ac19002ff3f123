package unnamed;

import android.content.Context;

/**
 * Unit conversions for the notify-clean screens.
 */
public final class SizeUtils {

    public static float dipToPx(Context context, float dip) {
        return DisplayUtils.dipToPx(context, dip);
    }

    /** Bytes to megabytes, rounded to one decimal: 1572864 gives 1.5. */
    public static float toMegabytes(long bytes) {
        return Math.round(bytes * 10f / (1024 * 1024)) / 10f;
    }
}
