/*
 * Runs locker work on the main thread and dispatches by message code. Some codes go to the
 * presenter's scanner or card loader, others to LockStateUtils for showing and hiding the locker
 * window.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import org.greenrobot.eventbus.EventBus;

public final class LockerHandler extends Handler {
    private BatteryLockerPresenter presenter = null;

    public LockerHandler(BatteryLockerPresenter presenter) {
        super(Looper.getMainLooper());
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Passes null, so LockerManager must already have been built; otherwise its constructor
        // would be handed a null context.
        LockerManager configOptions = LockerManager.getInstance(null);
        switch (msg.what) {
            case 256:
                Log.i("bl.ml.handler", "handleMessage MSG_ID_REQUEST_AD_DATA");
                return;
            case 257:
                Log.i("bl.ml.handler", "handleMessage MSG_ID_SEND_AD_DATA_TO_WINDOW");
                EventBus.getDefault().post(new EventMessage(308, msg.obj));
                return;
            case 259:
                Log.i("bl.ml.handler", "handleMessage 启动充电锁屏界面");
                // Shows the window only if it is neither showing nor active, so repeated 259
                // messages don't stack windows.
                if (!LockStateUtils.isLockerShowing() && !LockStateUtils.isLockerActive()) {
                    LockStateUtils.showLockerWindow(configOptions.appContext);
                    return;
                }
                return;
            case 261:
                Log.i("bl.ml.handler", "MSG_ID_REQUEST_START_SCAN_BOOSTER 开始扫描booster");
                AutoCleanHelper autoCleanHelper = presenter.lockerWindow;
                Log.i("AutoCleanHelper", "onStartScan ");
                // Starts the process scan; its result arrives in AutoCleanHelper.onScanFinished.
                autoCleanHelper.scanner.startScan();
                return;
            case 262:
                // Hides only in window mode 0 and when the main view is already hidden; otherwise
                // the message does nothing.
                if (LockStateUtils.getWindowMode() == 0 && LockStateUtils.isMainViewHidden()) {
                    LockStateUtils.hideLockerWindow(configOptions.appContext);
                    return;
                }
                return;
            case 260:
                Log.i("bl.ml.handler", "MSG_ID_REQUEST_WATCH_BATTERY_LOCKER 检查自己是否被抢");
                presenter.cardLoader.checkLockerOwnership();
                return;
            default:
                return;
        }
    }
}
