/*
 * Singleton preferences backed by news_center_config.prop. The one reading shown here turns a
 * stored distance into a reduced value.
 */
package unnamed;

import android.content.Context;

public class NewsCenterGlobalConfig extends BasePrefs {

    private Context context;
    private static NewsCenterGlobalConfig instance;

    private NewsCenterGlobalConfig(Context context) {
        super(context, "news_center_config.prop");
        this.context = context;
    }

    public static NewsCenterGlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsCenterGlobalConfig.class) {
                if (instance == null) {
                    instance = new NewsCenterGlobalConfig(context);
                }
            }
        }
        return instance;
    }

    public final int getTapsShowDistance() {
        int distanceDp = getInt("news_center_taps_show_distance", 170);
        // Subtracts a fixed 91 from the stored value and clamps the result at zero: the default
        // 170 gives 79, and a stored 60 gives 0.
        int distance = distanceDp - 91;
        if (distance < 0) {
            distance = 0;
        }
        return distance;
    }

}
