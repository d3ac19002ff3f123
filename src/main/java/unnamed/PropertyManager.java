package unnamed;

import android.content.Context;

/**
 * The search protocol's config, "s_p_global.prop".
 */
public class PropertyManager extends BasePrefs {
    private static PropertyManager instance;

    private PropertyManager(Context context) {
        super(context, "s_p_global.prop");
    }

    public static synchronized PropertyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Called after the config service replaced the file under files/.
     */
    public final void reloadProp(Context context, String fileName) {
        reload();
    }
}
