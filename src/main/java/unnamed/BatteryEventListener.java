package unnamed;

import android.content.Intent;

/**
 * What the locker presenter hears from ChargeStateMonitor.
 */
public interface BatteryEventListener {
    void onPowerConnected();

    void onPowerDisconnected();

    /** The battery status code alone, when the level may not be read. */
    void onChargeStateChanged(int state);

    void onBatteryChanged(Intent intent, int level, int state);
}
