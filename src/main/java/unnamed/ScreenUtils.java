package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes; the news list keeps the last width it measured in screenWidth. */
public class ScreenUtils extends DisplayUtils {
    public static int screenWidth;

    /** Width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Height of the system navigation bar, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
