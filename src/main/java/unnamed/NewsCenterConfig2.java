package unnamed;

import android.content.Context;

public class NewsCenterConfig2 extends BasePrefs {

    private Context context;
    private static NewsCenterConfig2 instance;

    private NewsCenterConfig2(Context context) {
        super(context, "news_center_config.prop");
        this.context = context;
    }

    /**
     * Created once; the first context given is kept, and later contexts are ignored.
     */
    public static NewsCenterConfig2 getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsCenterConfig2.class) {
                if (instance == null) {
                    instance = new NewsCenterConfig2(context);
                }
            }
        }
        return instance;
    }

    public final int getTapsShowDistance() {
        // The configured value minus 91, floored at 0. Example: the default 170 gives 79; 80 gives
        // 0.
        int distanceDp = getInt("news_center_taps_show_distance", 170);
        int distance = distanceDp - 91;
        if (distance < 0) {
            distance = 0;
        }
        return distance;
    }

}
