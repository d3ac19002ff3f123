/*
 * Gives one shared config over input_nav_ad.prop, created on first use from the application
 * context. The volatile field and the second check inside the lock ensure only one instance is
 * built.
 */
package unnamed;

import android.content.Context;

public class InputNavAdConfig extends AdConfigBase {
    private static volatile InputNavAdConfig sInstance = null;

    private InputNavAdConfig(Context context) {
        super(context, "input_nav_ad.prop");
    }

    public static InputNavAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InputNavAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new InputNavAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
