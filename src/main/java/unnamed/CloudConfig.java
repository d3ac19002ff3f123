package unnamed;

import android.content.Context;

/**
 * The cloud values (see AbTestConfig); as an instance, the input page's ad config.
 */
public class CloudConfig extends AbTestConfig {
    public static InputNavAdConfig getInstance(Context context) {
        return InputNavAdConfig.getInstance(context);
    }
}
