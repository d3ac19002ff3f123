/*
 * Watches power-plug and battery broadcasts and passes them to registered ChargeStateListeners.
 * Receivers are registered and unregistered through messages 257 to 260 on a main-looper
 * MonitorHandler. Each schedule call removes the pending messages of its receiver first, so
 * repeated calls within the delay collapse into one. The powerRegistered and batteryRegistered
 * flags keep each receiver registered at most once. Both receivers hold the monitor weakly and
 * copy the listener list before calling out, so callbacks may change the list. Registering the
 * battery receiver also stores the sticky intent's plug state and level in BatteryLockerConfig.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChargeStateMonitor {
    /**
     * Kept in insertion order without duplicate entries: addListener removes an equal listener
     * before adding it again.
     */
    final List<ChargeStateListener> listeners;
    Context context;
    BatteryReceiver batteryReceiver;
    PowerReceiver powerReceiver;
    public MonitorHandler handler;
    /**
     * Always false here, so BatteryReceiver delivers every battery broadcast, not only changes in
     * level or status.
     */
    final boolean optimizationEnabled;

    /**
     * Always null, so both receivers are registered without a scheduler and run on the main
     * thread.
     */
    final Handler callbackHandler;
    boolean powerRegistered;
    boolean batteryRegistered;


    /**
     * Only the application context is kept, so a passed-in Activity is not retained.
     */
    private ChargeStateMonitor(final Context context, final byte b) {
        this.powerRegistered = false;
        this.batteryRegistered = false;
        this.context = context.getApplicationContext();
        this.powerReceiver = new PowerReceiver(this);
        this.batteryReceiver = new BatteryReceiver(this);
        this.handler = new MonitorHandler(this);
        this.listeners = new ArrayList<ChargeStateListener>();
        this.optimizationEnabled = false;
        this.callbackHandler = null;
    }

    public ChargeStateMonitor(final Context context) {
        this(context, (byte)0);
    }

    public final class MonitorHandler extends WeakHandler {
        public MonitorHandler(final ChargeStateMonitor monitor) {
            super(monitor, Looper.getMainLooper());
        }

        @Override
        protected final void onMessage(final Object referent, final Message message) {
            final ChargeStateMonitor chargeStateMonitor = (ChargeStateMonitor)referent;
            switch (message.what) {
                // Registers the power receiver unless it is already registered; the flag makes
                // repeated 257 messages harmless.
                case 257: {
                    if (chargeStateMonitor.powerRegistered) {
                        break;
                    }
                    Log.i("bl.ml.monitor", "onRegisterPowerMonitorReceiver");
                    chargeStateMonitor.powerRegistered = true;
                    final IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
                    intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
                    // -1000 is the lowest priority an IntentFilter allows.
                    intentFilter.setPriority(-1000);
                    try {
                        chargeStateMonitor.context.registerReceiver(chargeStateMonitor.powerReceiver, intentFilter, null, chargeStateMonitor.callbackHandler);
                    }
                    catch (Exception ex) {}
                    break;
                }
                case 258: {
                    chargeStateMonitor.unregisterPowerReceiver();
                    break;
                }
                case 259: {
                    if (chargeStateMonitor.batteryRegistered) {
                        break;
                    }
                    Log.i("bl.ml.monitor", "onRegisterBatteryReceiver");
                    chargeStateMonitor.batteryRegistered = true;
                    final IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
                    try {
                        // Resetting the last values guarantees the first broadcast after
                        // registration passes the change check, since no real level equals -1.
                        chargeStateMonitor.batteryReceiver.lastLevel = -1;
                        chargeStateMonitor.batteryReceiver.lastState = 1;
                        // BATTERY_CHANGED is sticky, so registerReceiver returns the current
                        // battery intent, which is read right away. A missing level extra is
                        // stored as 0.
                        final Intent batteryIntent = chargeStateMonitor.context.registerReceiver(chargeStateMonitor.batteryReceiver, batteryFilter, null, chargeStateMonitor.callbackHandler);
                        if (batteryIntent != null) {
                            if (batteryIntent.getIntExtra("plugged", 0) > 0) {
                                BatteryLockerConfig.getInstance(chargeStateMonitor.context).setPluggedIn(true);
                            }
                            else {
                                BatteryLockerConfig.getInstance(chargeStateMonitor.context).setPluggedIn(false);
                            }
                            BatteryLockerConfig.getInstance(chargeStateMonitor.context).batteryLevel = batteryIntent.getIntExtra("level", 0);
                        }
                    }
                    catch (Exception ex2) {}
                    break;
                }
                case 260: {
                    chargeStateMonitor.unregisterBatteryReceiver();
                    break;
                }
            }
        }
    }

    final void unregisterPowerReceiver() {
        if (this.powerRegistered) {
            Log.i("bl.ml.monitor", "onUnregisterBattReceiver");
            this.powerRegistered = false;
            try {
                this.context.unregisterReceiver(this.powerReceiver);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Cancels pending power register and unregister messages first, so this call wins over earlier
     * scheduled ones; the delayed path unregisters after 500 ms.
     */
    public final void scheduleUnregisterPowerReceiver(final boolean immediately) {
        this.handler.removeMessages(258);
        this.handler.removeMessages(257);
        if (immediately) {
            this.unregisterPowerReceiver();
        }
        else {
            this.handler.sendEmptyMessageDelayed(258, 500L);
        }
    }

    final void unregisterBatteryReceiver() {
        if (this.batteryRegistered) {
            Log.i("bl.ml.monitor", "onUnregisterBatteryReceiver");
            this.batteryRegistered = false;
            try {
                this.context.unregisterReceiver(this.batteryReceiver);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Also cancels a pending unregister. Example: detach(false) queues 260 for 2 s; attach within
     * that time removes it and queues 259, which finds the receiver still registered and does
     * nothing, so the receiver never drops.
     */
    public final void scheduleRegisterBatteryReceiver() {
        this.handler.removeMessages(259);
        this.handler.removeMessages(260);
        this.handler.sendEmptyMessageDelayed(259, 1000L);
    }

    /**
     * The delayed path gives attach or start 2 s to cancel the unregister.
     */
    public final void scheduleUnregisterBatteryReceiver(final boolean immediately) {
        this.handler.removeMessages(259);
        this.handler.removeMessages(260);
        if (immediately) {
            this.unregisterBatteryReceiver();
        }
        else {
            this.handler.sendEmptyMessageDelayed(260, 2000L);
        }
    }

    /**
     * Null is ignored. An existing equal listener is moved to the end, not added twice.
     */
    public final void addListener(final ChargeStateListener chargeStateListener) {
        if (chargeStateListener != null) {
            this.listeners.remove(chargeStateListener);
            this.listeners.add(chargeStateListener);
        }
    }

    /**
     * Listeners are cleared first so nothing more is delivered. Both receivers go at once, and the
     * final removal also drops any registration still queued.
     */
    public final void stop() {
        this.listeners.clear();
        this.scheduleUnregisterPowerReceiver(true);
        this.scheduleUnregisterBatteryReceiver(true);
        this.handler.removeCallbacksAndMessages(null);
        if (this.callbackHandler != null) {
            this.callbackHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only ACTION_POWER_CONNECTED and ACTION_POWER_DISCONNECTED reach listeners; other actions are
     * ignored.
     */
    static final class PowerReceiver extends BroadcastReceiver {
        private final WeakReference<ChargeStateMonitor> monitorRef;
        private PowerReceiver(final ChargeStateMonitor chargeStateMonitor) {
            this.monitorRef = new WeakReference<ChargeStateMonitor>(chargeStateMonitor);
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            final ChargeStateMonitor chargeStateMonitor = this.monitorRef.get();
            if (chargeStateMonitor == null) {
                return;
            }
            final String action = intent.getAction();
            Log.d("bl.ml.monitor", "Power connectivity action = " + action);
            Log.d("bl.ml.monitor", "===onReceive==getCurrentProcessName==" + IoUtils.getCurrentProcessName());
            if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
                Log.d("bl.ml.monitor", "\u63d2\u5165\u5145\u7535\u7ebf");
                final Iterator<ChargeStateListener> iterator = new ArrayList<ChargeStateListener>(chargeStateMonitor.listeners).iterator();
                while (iterator.hasNext()) {
                    iterator.next().onPowerConnected();
                }
                return;
            }
            if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                Log.d("bl.ml.monitor", "\u62d4\u51fa\u5145\u7535\u7ebf");
                final Iterator<ChargeStateListener> listenerIterator = new ArrayList<ChargeStateListener>(chargeStateMonitor.listeners).iterator();
                while (listenerIterator.hasNext()) {
                    listenerIterator.next().onPowerDisconnected();
                }
            }
        }
    }

    /**
     * lastLevel and lastState hold the values of the last delivered broadcast and are used for the
     * change check.
     */
    static final class BatteryReceiver extends BroadcastReceiver {
        private int lastLevel;
        private int lastState;
        private final WeakReference<ChargeStateMonitor> monitorRef;

        private BatteryReceiver(final ChargeStateMonitor chargeStateMonitor) {
            this.lastLevel = -1;
            this.monitorRef = new WeakReference<ChargeStateMonitor>(chargeStateMonitor);
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            final ChargeStateMonitor chargeStateMonitor = this.monitorRef.get();
            if (chargeStateMonitor == null) {
                return;
            }
            // A missing status extra counts as 4.
            final int status = intent.getIntExtra("status", 4);
            // When GdprPermissions.hasPhonePermission passes, listeners get the level and status
            // through onBatteryChanged. Otherwise only onBatteryStatus is called, with the status.
            if (GdprPermissions.hasPhonePermission(context)) {
                // A missing level extra counts as 45, the same as BatteryConsentData's default
                // level.
                final int level = intent.getIntExtra("level", 45);
                final int temperature = intent.getIntExtra("temperature", 0);
                Log.d("bl.ml.monitor", "Battery Changed " + level + " state " + status + ", temp=" + temperature);
                Log.d("bl.ml.monitor", "oldLevel=" + this.lastLevel + " oldState=" + this.lastState);
                Log.d("bl.ml.monitor", "mEnableOptimizationBatteryChange " + chargeStateMonitor.optimizationEnabled);
                // With the optimization on, a broadcast is delivered only if level or status
                // changed; e.g. two broadcasts with level 50 and status 2 would deliver just the
                // first.
                boolean canCallBack = !chargeStateMonitor.optimizationEnabled;
                if (this.lastLevel != level || this.lastState != status) {
                    this.lastLevel = level;
                    this.lastState = status;
                    canCallBack = true;
                }
                Log.d("bl.ml.monitor", "canCallBack " + canCallBack);
                if (canCallBack) {
                    final Iterator<ChargeStateListener> iterator = new ArrayList<ChargeStateListener>(chargeStateMonitor.listeners).iterator();
                    while (iterator.hasNext()) {
                        final ChargeStateListener chargeStateListener = iterator.next();
                        if (chargeStateListener != null) {
                            chargeStateListener.onBatteryChanged(intent, level, status);
                        }
                    }
                }
                return;
            }
            final Iterator<ChargeStateListener> listenerIterator = new ArrayList<ChargeStateListener>(chargeStateMonitor.listeners).iterator();
            while (listenerIterator.hasNext()) {
                final ChargeStateListener statusListener = listenerIterator.next();
                if (statusListener != null) {
                    statusListener.onBatteryStatus(status);
                }
            }
        }
    }

    /**
     * Delivers this monitor's broadcasts to the locker presenter; the bare status (no level
     * permission) arrives as onChargeStateChanged.
     */
    public final void setListener(final BatteryEventListener listener) {
        // Each call wraps the listener in a new anonymous object, so addListener's duplicate check
        // cannot match it. Calling this twice with one presenter delivers every event twice.
        addListener(new ChargeStateListener() {
            @Override
            public void onPowerConnected() {
                listener.onPowerConnected();
            }

            @Override
            public void onPowerDisconnected() {
                listener.onPowerDisconnected();
            }

            @Override
            public void onBatteryChanged(Intent intent, int level, int state) {
                listener.onBatteryChanged(intent, level, state);
            }

            @Override
            public void onBatteryStatus(int state) {
                listener.onChargeStateChanged(state);
            }
        });
    }

    public final void setPresenter(BatteryEventListener presenter) {
        // Same as setListener.
        setListener(presenter);
    }

    /**
     * Starts watching the battery (after 1 s).
     */
    public final void start() {
        scheduleRegisterBatteryReceiver();
    }

    /**
     * The charging view attaches: it needs the battery level too.
     */
    public final void attach() {
        // Same as start; calling both within 1 s still registers once, because the second call
        // replaces the pending message.
        scheduleRegisterBatteryReceiver();
    }

    /**
     * The charging view detaches: the battery receiver goes, at once or after 2 s.
     */
    public final void detach(boolean immediately) {
        // Same as scheduleUnregisterBatteryReceiver: unregisters at once if true, otherwise after
        // 2 s.
        scheduleUnregisterBatteryReceiver(immediately);
    }

    /**
     * On: power plug receiver after 500 ms. Off: both receivers go at once.
     */
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            this.handler.removeMessages(258);
            // Only the power receiver is scheduled here; the battery receiver still needs start or
            // attach.
            this.handler.sendEmptyMessageDelayed(257, 500L);
        } else {
            scheduleUnregisterPowerReceiver(true);
            scheduleUnregisterBatteryReceiver(true);
        }
    }
}
