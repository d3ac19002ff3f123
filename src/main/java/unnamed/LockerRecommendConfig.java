/*
 * Provides one lazily created settings object over "locker_recommend.prop", read as UTF-8, using
 * double-checked locking on a volatile field.
 */
package unnamed;

import android.content.Context;

public class LockerRecommendConfig extends BasePrefs {

    public static boolean enabled;

    private static volatile LockerRecommendConfig instance;

    public static LockerRecommendConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerRecommendConfig.class) {
                if (instance == null) {
                    instance = new LockerRecommendConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * A static synchronized method locks the same class monitor as the block in getInstance, so a
     * reset cannot interleave with first creation.
     */
    public static synchronized void resetInstance(Context context) {
        instance = new LockerRecommendConfig(context);
    }

    private LockerRecommendConfig(Context context) {
        super(context, "locker_recommend.prop", "utf-8");
    }
}
