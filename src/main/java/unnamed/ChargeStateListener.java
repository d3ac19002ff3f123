/*
 * Callbacks fired by ChargeStateMonitor: plug changes, battery updates with level, or only the
 * status when the permission check fails.
 */
package unnamed;

import android.content.Intent;

public interface ChargeStateListener {
    void onPowerConnected();

    void onPowerDisconnected();

    void onBatteryChanged(final Intent intent, final int level, final int status);

    void onBatteryStatus(final int status);
}
