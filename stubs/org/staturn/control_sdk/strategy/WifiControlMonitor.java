package org.staturn.control_sdk.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the connection-control SDK's Wi-Fi monitor. The owner registers receiver b on
 * context a; each Wi-Fi state change or screen-off is passed to callback c.
 */
public class WifiControlMonitor {
    public Context a;
    public BroadcastReceiver b;
    public Callback c;

    public WifiControlMonitor(Context context) {
        this.a = context;
    }

    public interface Callback {
        void onWifiStateChanged(Context context, Intent intent);
    }

    public static class WifiMonitorBroadcastReceiver extends BroadcastReceiver {
        final WifiControlMonitor monitor;

        public WifiMonitorBroadcastReceiver(WifiControlMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (monitor.c != null && intent != null) {
                monitor.c.onWifiStateChanged(context, intent);
            }
        }
    }
}
