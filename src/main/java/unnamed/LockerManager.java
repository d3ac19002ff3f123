/*
 * Process-wide singleton that ties the application context to one ChargeStateMonitor and one
 * BatteryLockerPresenter, with the presenter wired in as the monitor's listener. Other classes use
 * it to query and change the presenter's state: screenOff is written by setActive and read by
 * isWindowShown, and the window count moves with updateWindowCount. beatHeartbeat separately
 * restarts ChargingCoreService at most once every 30 minutes per process.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.taldario.battery.ChargingCoreService;

public class LockerManager {
    private static LockerManager instance;
    /**
     * Static and initially 0, so the first heartbeat in a process always starts the service.
     */
    private static long lastHeartbeatTime;
    public Context appContext;
    public ChargeStateMonitor lockerWindow;
    public ChargeStateMonitor windowManager;
    public BatteryLockerPresenter presenter;

    private LockerManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.windowManager = new ChargeStateMonitor(appContext);
        this.presenter = new BatteryLockerPresenter(appContext);
        this.windowManager.setListener(presenter);
    }

    public static LockerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerManager.class) {
                if (instance == null) {
                    instance = new LockerManager(context);
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        context = context.getApplicationContext();
        LockerBootstrap.prepare(context);
        LockerManager.getInstance(context);
    }

    public final boolean isWindowShown() {
        if (this.presenter != null) {
            return this.presenter.screenOff;
        } else {
            return false;
        }
    }

    public final void updateWindowCount(boolean add) {
        BatteryLockerPresenter presenter = this.presenter;
        if (add) {
            // lockerCreated stays true once any window was added; removing a window does not clear
            // it.
            presenter.showWindowCount++;
            presenter.lockerCreated = true;
        } else {
            presenter.showWindowCount--;
        }
        Log.w("bl.ml.Presenter", "==set====showBatteryLockerWindowCount=====" + presenter.showWindowCount);
    }

    public final boolean isBatteryLockerReady() {
        return presenter.hasBatteryLockerWindow();
    }

    public final void setWindowVisible(boolean visible) {
        presenter.onScreenOnOff(visible);
    }

    public final void setActive(boolean active) {
        if (this.presenter != null) {
            this.presenter.screenOff = active;
        }
    }

    public static void beatHeartbeat(Context context) {
        if (!BatteryLockerConfig.isBatteryLockerEnabled(context)) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long timeGap = currentTimeMillis - lastHeartbeatTime;
        // Skips when less than 1,800,000 ms (30 minutes) have passed. If the clock went back so
        // that now is before the last beat, it beats anyway. With the last beat at t, a call at
        // t+1,200,000 ms skips and one at t+1,900,000 ms beats.
        if (!(currentTimeMillis < lastHeartbeatTime) && timeGap < 1800000) {
            Log.i("bl.ml.controller", "beatBatteryHeartbeatBag 没有超过1小时，不刺激心跳。");
            Log.i("bl.ml.controller", "beatBatteryHeartbeatBag ChargingCoreService.IS_ACTIVE = " + ChargingCoreService.running);
            return;
        }

        Log.i("bl.ml.controller", "beatBatteryHeartbeatBag 超过一个1小时，刺激心跳，保证服务能够正常运行");
        ChargingCoreService.startChargingService(context.getApplicationContext());
        lastHeartbeatTime = currentTimeMillis;
    }

    public final void release() {
        if (this.lockerWindow != null) {
            lockerWindow.stop();
            lockerWindow = null;
        }
    }
}
