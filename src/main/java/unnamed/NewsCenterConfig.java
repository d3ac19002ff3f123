/*
 * Singleton reader over the news_center_china_config.prop preferences, exposing whether
 * news-center requests are enabled.
 */
package unnamed;

import android.content.Context;

public class NewsCenterConfig extends BasePrefs {
    private static NewsCenterConfig instance;
    private Context context;

    private NewsCenterConfig(Context context) {
        super(context, "news_center_china_config.prop");
        this.context = context;
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    public static NewsCenterConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsCenterConfig.class) {
                if (instance == null) {
                    instance = new NewsCenterConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only a stored value of exactly 1 enables requests; a missing key reads as 0, giving false.
     */
    public final boolean isRequestAllowed() {
        return getInt("news_center_china_allow_request", 0) == 1;
    }
}
