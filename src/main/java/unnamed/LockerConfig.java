/*
 * Exposes the locker settings stored in "locker_defined_config.prop" through one lazily created
 * instance, with typed getters that supply defaults.
 */
package unnamed;

import android.content.Context;

/**
 * 配置类
 */
public class LockerConfig extends BasePrefs {

    private static LockerConfig instance;

    public static LockerConfig getInstance(Context ctx) {
        synchronized (LockerConfig.class) {
            if (instance == null) {
                instance = new LockerConfig(ctx);
            }
            return instance;
        }
    }

    public final int getVideoCategory() {
        return getInt("video.category", 301);
    }

    public final int getShowCount() {
        // Defaults to 2 and clamps negatives to 0, so a stored -3 yields 0.
        int show = getInt("show.count", 2);
        return show < 0 ? 0 : show;
    }

    public static void resetInstance(Context ctx) {
        instance = new LockerConfig(ctx);
    }

    private LockerConfig(Context context) {
        super(context, "locker_defined_config.prop");
    }
}
