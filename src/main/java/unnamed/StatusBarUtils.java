package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colors the system status bar of an activity and decides whether content draws beneath it.
 */
public final class StatusBarUtils {

    /** Coloring the status bar needs Android 5.0. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Sets the bar color; with underBar the layout extends beneath the bar, so a color of 0 shows
     * the content through it.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean underBar) {
        if (activity == null || !isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (underBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A black scrim of the given alpha (0-255) over the bar; lightIcons false asks for dark icons
     * (Android 6.0 and later).
     */
    public static void setStatusBarStyle(Activity activity, int alpha, boolean lightIcons, boolean underBar) {
        setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0), underBar);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightIcons) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Transparent bar over the activity's content; other contexts are left alone. */
    public static void apply(Context context) {
        if (context instanceof Activity) {
            setStatusBarColor((Activity) context, Color.TRANSPARENT, true);
        }
    }
}
