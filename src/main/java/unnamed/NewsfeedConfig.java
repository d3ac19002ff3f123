/*
 * Lazily created singleton of BasePrefs bound to the newsfeed_config.prop store.
 */
package unnamed;

import android.content.Context;

public class NewsfeedConfig extends BasePrefs {
    private static NewsfeedConfig instance = null;

    private NewsfeedConfig(Context context) {
        super(context, "newsfeed_config.prop");
    }

    /**
     * Checks instance both outside and inside the class lock, so only the first caller builds it;
     * using the application context keeps an Activity from being retained.
     */
    public static NewsfeedConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsfeedConfig.class) {
                if (instance == null) {
                    instance = new NewsfeedConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
