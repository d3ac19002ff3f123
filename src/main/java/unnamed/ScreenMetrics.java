/*
 * On the first getInstance call, stores the screen size enlarged by a margin of 10 on each side
 * horizontally and a margin scaled by the height-to-width ratio vertically. Values sit in static
 * fields read by static getters, so those return 0 until getInstance has run.
 */
package unnamed;

import android.content.Context;

/**
 * 实现单例，获取屏幕尺寸
 */
public final class ScreenMetrics {
    private static int margin = 10;
    private static int marginY;
    private static int totalWidth;
    private static int totalHeight;
    private static ScreenMetrics instance;

    private ScreenMetrics() {
    }

    public static synchronized ScreenMetrics getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenMetrics();
            int[] screenSize = ScreenUtils.getScreenSize(context);
            // Size is read as width then height; e.g. 1080x1920 gives marginY = 10 * 1920 / 1080 =
            // 17 by integer division, so the totals are 1100 by 1954.
            marginY = margin * screenSize[1] / screenSize[0];
            totalWidth = screenSize[0] + 2 * margin;
            totalHeight = screenSize[1] + 2 * marginY;
        }

        return instance;
    }

    public static int getMargin() {
        return margin;
    }

    public static int getMarginY() {
        return marginY;
    }

    public static int getTotalWidth() {
        return totalWidth;
    }

    public static int getTotalHeight() {
        return totalHeight;
    }
}
