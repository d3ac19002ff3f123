package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Calendar;

/**
 * 屏幕相关工具类
 */
public final class DisplayUtils {

    /**
     * Each getter overwrites these with the current display metrics.
     */
    private static int screenWidth;  //屏幕宽度
    private static int screenHeight;  //屏幕高度

    private static float density;

    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return screenWidth = outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return screenHeight = outMetrics.heightPixels;
    }

    /** 获取10dp的像素值*/
    public static int getTenDpPixels(Context context) {
        // Zero means density has not been read yet; after the first read it is cached for later
        // calls.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 rounds to the nearest pixel; for example, density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        return (int) (10f * density + 0.5f);
    }

    /**
     * 判断是否相同日期,即通过时间戳判断是否属于同一天
     *
     * @param source 比较的源时间
     * @param target 比较的目标时间
     * @return true表示相同日期，false表示不同日期
     */
    public static boolean isSameDay(long source, long target) {

        // Uses the default calendar and time zone, so two times a minute apart on either side of
        // local midnight count as different days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(source);
        int oldYear = calendar.get(Calendar.YEAR);
        int oldMonth = calendar.get(Calendar.MONTH);
        int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(target);

        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

        return oldYear == yearNow && oldMonth == monthNow && oldDay == dayNow;
    }
}
