package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.staturn.control_sdk.strategy.WifiControlMonitor;

/**
 * Applies the connection control strategy: when it is on and limits the ad modules while Wi-Fi
 * is down, the Wi-Fi monitor listens while Wi-Fi is down and each change re-applies the strategy.
 * The listener hears of each change: limited, released (was limited) or normal.
 */
public final class ControlStrategyManager {

    private static ControlStrategyManager instance;

    public final Context context;
    public final WifiControlMonitor wifiMonitor;
    boolean enabled;
    boolean limitWithoutWifi;

    private ControlStrategyManager(Context context) {
        this.context = context.getApplicationContext();
        this.wifiMonitor = new WifiControlMonitor(this.context);
    }

    public static synchronized ControlStrategyManager getInstance(Context context) {
        if (instance == null) {
            instance = new ControlStrategyManager(context);
        }
        return instance;
    }

    public void loadConfig() {
        ControlStrategyConfig config = ControlStrategyConfig.getInstance(context);
        enabled = config.getInt("cs.enable", 0) == 1;
        limitWithoutWifi = config.getInt("cs.limit.no.wifi", 0) == 1;
    }

    /** Listens for Wi-Fi changes only while Wi-Fi is down. */
    public void updateMonitor() {
        if (wifiMonitor.receiver != null) {
            try {
                context.unregisterReceiver(wifiMonitor.receiver);
            } catch (RuntimeException e) {
                // was not registered
            }
            wifiMonitor.receiver = null;
        }
        if (!NetworkUtils.isWifiConnected(context)) {
            wifiMonitor.callback = new WifiStateCallback(this);
            wifiMonitor.receiver = new WifiControlMonitor.WifiMonitorBroadcastReceiver(wifiMonitor);
            IntentFilter filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(wifiMonitor.receiver, filter);
        }
    }

    public void applyStrategy() {
        boolean limited = enabled && limitWithoutWifi && !NetworkUtils.isWifiConnected(context);
        boolean wasLimited = ControlStrategy.isLimited(context);
        ControlStrategy.setLimited(context, limited);
        ControlStrategyListener listener = ControlStrategy.listener;
        if (listener == null) {
            return;
        }
        if (limited) {
            listener.onStrategyLimited();
        } else if (wasLimited) {
            listener.onStrategyReleased();
        } else {
            listener.onStrategyNormal();
        }
    }

    /** Re-applies the strategy on each Wi-Fi change the monitor hears. */
    public static final class WifiStateCallback implements WifiControlMonitor.Callback {
        final ControlStrategyManager manager;

        public WifiStateCallback(ControlStrategyManager manager) {
            this.manager = manager;
        }

        @Override
        public void onWifiStateChanged(Context context, Intent intent) {
            manager.updateMonitor();
            manager.applyStrategy();
        }
    }
}
