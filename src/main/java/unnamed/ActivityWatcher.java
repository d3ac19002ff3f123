package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Checks that the lock screen the presenter asked for is still the one up: when the screen is
 * off and a window was counted but this app's overlay is gone (another locker or the system took
 * it), the locker is put back.
 */
public final class ActivityWatcher {
    private final Context context;
    private final BatteryLockerPresenter presenter;

    public ActivityWatcher(Context context, BatteryLockerPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void checkLockerOwnership() {
        if (!BatteryLockerConfig.isBatteryLockerEnabled(context) || !presenter.screenOff) {
            return;
        }
        if (LockStateUtils.getWindowMode() == 0 && !LockStateUtils.isLockerShowing()) {
            Log.i("bl.ml.watch", "locker lost, showing it again");
            LockStateUtils.restart(context);
        }
    }
}
