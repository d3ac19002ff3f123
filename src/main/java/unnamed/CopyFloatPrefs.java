/*
 * Shared BasePrefs instance over "s_copy_float.prop", holding remote switches such as the float
 * and notify toggles; reset replaces it with a freshly loaded one.
 */
package unnamed;

import android.content.Context;

public class CopyFloatPrefs extends BasePrefs {
    private static CopyFloatPrefs instance;

    private CopyFloatPrefs(Context context, String fileName) {
        super(context, fileName);
    }

    public static CopyFloatPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (CopyFloatPrefs.class) {
                instance = new CopyFloatPrefs(context, "s_copy_float.prop");
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, this always creates a new object even when one exists.
     */
    public static void reset(Context context) {
        synchronized (CopyFloatPrefs.class) {
            instance = new CopyFloatPrefs(context, "s_copy_float.prop");
        }
    }
}
