package unnamed;

import android.content.Intent;

public interface ChargeStateListener {
    void onPowerConnected();

    void onPowerDisconnected();

    /**
     * Receives the raw battery intent, its level and its status code.
     */
    void onBatteryChanged(final Intent p0, final int p1, final int p2);

    void onBatteryStatus(final int p0);
}
