package unnamed;

import android.content.Context;

/**
 * What the locker needs before LockerManager is built: the window mode (overlay or activity) and
 * the enabled state.
 */
public final class LockerBootstrap {
    public static void prepare(Context context) {
        LockStateUtils.checkWindowType(context);
        BatteryLockerConfig.ensureLoaded(context);
    }
}
