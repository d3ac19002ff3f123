package org.staturn.control_sdk.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the connection-control SDK's Wi-Fi monitor. The owner registers receiver on
 * context; each Wi-Fi state change or screen-off is passed to callback.
 */
public class WifiControlMonitor {
    public Context context;
    public BroadcastReceiver receiver;
    public Callback callback;

    public WifiControlMonitor(Context context) {
        this.context = context;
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
            if (monitor.callback != null && intent != null) {
                monitor.callback.onWifiStateChanged(context, intent);
            }
        }
    }
}
