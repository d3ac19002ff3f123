package unnamed;

import android.content.Context;

/**
 * Lock-screen coexistence settings from locker_coexist.prop: whether this app yields its lock
 * screen to sibling apps, and its priority among them.
 */
public final class CoexistConfig extends BasePrefs {
    private static volatile CoexistConfig instance;

    public final Context context;
    public final PropertyStore config;

    private CoexistConfig(Context context) {
        super(context, "locker_coexist.prop", "utf-8");
        this.context = context;
        config = new PropertyStore();
    }

    public static CoexistConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CoexistConfig.class) {
                if (instance == null) {
                    instance = new CoexistConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** True when coexistence is on (locker.coexist.enable = 1); off by default. */
    public boolean isEnabled() {
        return getInt("locker.coexist.enable", 0) == 1;
    }
}
