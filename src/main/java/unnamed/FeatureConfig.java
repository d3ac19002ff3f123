package unnamed;

import android.content.Context;

/**
 * Switches of the credit module's optional entries (credit.game.* keys of credit_global.prop).
 */
public final class FeatureConfig extends BasePropertyStore {
    private static FeatureConfig instance;

    private FeatureConfig(Context context) {
        super(context, "credit_global.prop", "UTF-8", true);
    }

    public static synchronized FeatureConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureConfig(context.getApplicationContext());
        }
        return instance;
    }
}
