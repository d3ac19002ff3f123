/*
 * Gives one shared config over input_suggestion_ad.prop, created on first use from the application
 * context. The volatile field and the second check inside the lock ensure that concurrent first
 * callers still share one instance.
 */
package unnamed;

import android.content.Context;

public class InputSuggestionAdConfig extends AdConfigBase {
    private static volatile InputSuggestionAdConfig sInstance = null;

    private InputSuggestionAdConfig(Context context) {
        super(context, "input_suggestion_ad.prop");
    }

    public static InputSuggestionAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InputSuggestionAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new InputSuggestionAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
