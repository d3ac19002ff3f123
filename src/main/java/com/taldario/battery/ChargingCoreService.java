/*
 * Keeps a started service alive that connects system events to the locker. onCreate attaches the
 * shared call-state listener and, on old platforms, moves the service to the foreground. The first
 * onStartCommand registers ScreenReceiver for package and system broadcasts and swaps in a fresh
 * ChargeStateMonitor; every call may also pass an SMS intent on. ScreenReceiver turns screen
 * on/off, home and recent-apps keys, wallpaper changes and alarms into LockerManager calls and
 * EventBus messages. onDestroy undoes the receiver and listener registrations and tears down the
 * presenter state.
 */
package com.taldario.battery;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import unnamed.CardSwitchManager;
import unnamed.LockStateUtils;
import unnamed.ChargeStateMonitor;
import unnamed.WallpaperHelper;
import unnamed.EventMessage;
import unnamed.IoUtils;
import unnamed.LockerManager;
import unnamed.BatteryLockerPresenter;
import unnamed.GdprPermissions;
import unnamed.CallStateListener;
import unnamed.SmsReceiver;

public class ChargingCoreService extends Service {
    /**
     * Set true in onCreate and false in onDestroy, so other code can tell whether an instance
     * exists in this process.
     */
    public static boolean running;
    private ChargingCoreService.ScreenReceiver screenReceiver;
    private CallStateListener phoneListener;
    private Context appContext;
    /**
     * Per-instance guard, because the system may call onStartCommand many times for one instance;
     * the receivers and monitor are set up only on the first call.
     */
    private boolean started = false;

    /**
     * Any failure of startService, for example when a background start is refused, is logged and
     * swallowed, so callers never see an exception.
     */
    public static void startChargingService(Context context) {
        Log.i("bl.ml.core.locker", "**startChargingService");

        Intent intent;
        try {
            intent = new Intent(context, ChargingCoreService.class);

            try {
                context.startService(intent);
            } catch (Exception e) {
                Log.e("bl.ml.core.locker", "err", e);
            }
        } catch (Exception e) {
            Log.e("bl.ml.core.locker", "err", e);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = this.getApplicationContext();
        running = true;
        Log.d("bl.ml.core.locker", "**ChargingCoreService onCreate  pkg=" + this.appContext.getPackageName() + ";this=" + this);
        this.screenReceiver = new ChargingCoreService.ScreenReceiver(this, (byte) 0);
        this.phoneListener = CallStateListener.getInstance(this.getApplicationContext());
        Context context = this.getApplicationContext();

        // Event mask 32 is TelephonyManager.LISTEN_CALL_STATE, so the listener receives call-state
        // changes; onDestroy passes 0 to stop them.
        try {
            ((TelephonyManager) context.getSystemService("phone")).listen(this.phoneListener, 32);
        } catch (Exception e) {
            Log.e("bl.ml.core.locker", "ERROR", e);
        }

        // Below API 18 the service goes to the foreground with a bare Notification; flag 64 is
        // FLAG_FOREGROUND_SERVICE and priority 2 is PRIORITY_MAX, a field that exists only from
        // API 16, hence the inner check.
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();

                notification.flags |= 64;
                if (Build.VERSION.SDK_INT > 15) {
                    notification.priority = 2;
                }

                this.startForeground(10874, notification);
            } catch (Exception e) {
                Log.e("bl.ml.core.locker", "err", e);
            }
        }

    }

    @Override
    public int onStartCommand(Intent pendingIntent, int flags, int startId) {
        Log.i("bl.ml.core.locker", "**ChargingCoreService onStartCommand **start**");
        Log.d("bl.ml.core.locker", "**ChargingCoreService onStartCommand pkg=" + this.appContext.getPackageName() + ";this=" + this);
        Log.d("bl.ml.core.locker", "**ChargingCoreService onStartCommand flags=" + flags + ";startId=" + startId);
        Log.d("bl.ml.core.locker", "**ChargingCoreService onStartCommand pendingIntent=" + pendingIntent);
        if (!this.started) {
            IntentFilter packageFilter = new IntentFilter();

            packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            // Package added and removed broadcasts carry a package: URI, and a filter with no data
            // scheme matches only intents without data, so this line is what lets them through.
            packageFilter.addDataScheme("package");

            try {
                this.registerReceiver(this.screenReceiver, packageFilter);
            } catch (Exception e) {
                Log.e("bl.ml.core.locker", "ERROR", e);
            }

            Log.d("bl.ml.core.locker", "**ChargingCoreService onInit  pkg=" + this.appContext.getPackageName() + ";this=" + this);
            IntentFilter systemFilter = new IntentFilter();

            systemFilter.addAction("android.intent.action.SCREEN_OFF");
            systemFilter.addAction("android.intent.action.SCREEN_ON");
            systemFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
            systemFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            systemFilter.addAction("com.android.deskclock.ALARM_ALERT");
            systemFilter.addAction("action.create.locker.main");
            // Priority only matters for ordered broadcasts, where this receiver is then offered
            // the intent before lower-priority ones.
            systemFilter.setPriority(Integer.MAX_VALUE);

            try {
                this.registerReceiver(this.screenReceiver, systemFilter);
            } catch (Exception e) {
                ;
            }

            Log.d("bl.ml.core.locker", "======ChargingCoreService========getCurrentProcessName====" + IoUtils.getCurrentProcessName());

            // Replace any running monitor with a fresh one bound to the presenter
            LockerManager lockerManager = LockerManager.getInstance(this);
            // The monitor is replaced only when LockerManager already holds a presenter; otherwise
            // this block is skipped and the service still counts as started.
            BatteryLockerPresenter presenter = lockerManager.presenter;
            if (presenter != null) {
                // The old monitor is stopped before its reference is dropped, so two monitors
                // never run at the same time.
                ChargeStateMonitor oldMonitor = lockerManager.lockerWindow;
                if (oldMonitor != null) {
                    oldMonitor.stop();
                    lockerManager.lockerWindow = null;
                }

                ChargeStateMonitor monitor = new ChargeStateMonitor(lockerManager.appContext);
                monitor.setPresenter(presenter);
                monitor.start();
                lockerManager.lockerWindow = monitor;

                ChargeStateMonitor windowMonitor = lockerManager.windowManager;
                // Pending 257 and 258 messages are cleared and a single 257 is queued 500 ms
                // later, so repeated setups collapse into one delayed message.
                windowMonitor.handler.removeMessages(257);
                windowMonitor.handler.removeMessages(258);
                windowMonitor.handler.sendEmptyMessageDelayed(257, 500);
            }

            this.started = true;
        }

        // Runs on every start command, not only the first, and needs a non-null intent, this exact
        // action, message permission and the SMS card enabled; TextUtils.equals also accepts a
        // null action without throwing.
        if (pendingIntent != null && TextUtils.equals("ACTION_SERVICE_ON_SMS_RECEIVE_MSG", pendingIntent.getAction()) && GdprPermissions.hasMessagePermission(this.appContext)
                && CardSwitchManager.getInstance(this.appContext).isSmsCardEnabled()) {
            SmsReceiver.handleSms(this, pendingIntent.getExtras());
        }

        Log.i("bl.ml.core.locker", "**ChargingCoreService onStartCommand **end**");
        // 1 is START_STICKY: if the process is killed the system recreates the service and may
        // call onStartCommand with a null intent, which the null check above handles; the new
        // instance starts with started false and registers again.
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("bl.ml.core.locker", "**ChargingCoreService onDestroy pkg=" + this.appContext.getPackageName() + ";this=" + this);
        running = false;
        // One unregisterReceiver call removes both filters registered for this receiver; the
        // exception is swallowed for the case where onStartCommand never ran and nothing was
        // registered.
        if (this.screenReceiver != null) {
            try {
                this.unregisterReceiver(this.screenReceiver);
                this.screenReceiver = null;
            } catch (Exception e) {
                ;
            }
        }

        LockerManager lockerManager = LockerManager.getInstance(this);
        BatteryLockerPresenter presenter = lockerManager.presenter;
        // Teardown runs only when a presenter exists, matching the condition under which
        // onStartCommand started a monitor.
        if (presenter != null) {
            lockerManager.release();
            lockerManager.windowManager.setEnabled(false);
            presenter.clearPendingMessages();
        }

        Context context = this.getApplicationContext();

        try {
            ((TelephonyManager) context.getSystemService("phone")).listen(this.phoneListener, 0);
        } catch (Exception e) {
            Log.e("bl.ml.core.locker", "ERROR", e);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static nested class, so it reaches the service only through its explicit field, which is
     * used here just to log the package name.
     */
    static final class ScreenReceiver extends BroadcastReceiver {

        private ScreenReceiver(ChargingCoreService service) {
            this.service = service;
        }

        @Override
        public final void onReceive(Context context, Intent pendingIntent) {
            if (pendingIntent == null) {
                return;
            }

            String action = pendingIntent.getAction();
            Log.d("bl.ml.core.locker", "action: " + action + ";pkg=" + this.service.appContext.getPackageName());

            // Screen on and off mirror each other: while the main view is shown the window
            // visibility is toggled, and while it is hidden the manager's active state is toggled
            // instead; screen off posts its event before toggling, screen on after.
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                if (!LockStateUtils.isMainViewHidden()) {
                    LockerManager.getInstance(context).setWindowVisible(false);
                } else {
                    LockerManager.getInstance(context).setActive(false);
                }

                EventBus.getDefault().post(new EventMessage(3000021));
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                EventBus.getDefault().post(new EventMessage(13));
                if (!LockStateUtils.isMainViewHidden()) {
                    LockerManager.getInstance(context).setWindowVisible(true);
                } else {
                    LockerManager.getInstance(context).setActive(true);
                }
            } else if (!"android.intent.action.PACKAGE_ADDED".equals(action) && !"android.intent.action.PACKAGE_REMOVED".equals(action)) {
                if ("android.intent.action.WALLPAPER_CHANGED".equals(action)) {
                    WallpaperHelper.getInstance(context).refresh();
                } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    // A home-key press always posts sticky event 390, whatever the window state,
                    // before the checks below decide whether event 340 follows.
                    String reason = pendingIntent.getStringExtra("reason");
                    if ("homekey".equalsIgnoreCase(reason)) {
                        EventBus.getDefault().postSticky(new EventMessage(390));
                    }

                    // Continues only when the window mode is not 1, mode 0 also needs an attached
                    // window manager, and the reason is present and not globalactions. Example:
                    // mode 0 with no attached window does nothing more; mode 2 with reason homekey
                    // posts 340.
                    if ((LockStateUtils.getWindowMode() != 0 || LockStateUtils.isWindowManagerAttached()) && LockStateUtils.getWindowMode() != 1 && reason != null && !reason.equalsIgnoreCase("globalactions")) {
                        if (reason.equalsIgnoreCase("homekey")) {
                            EventBus.getDefault().post(new EventMessage(340));
                        } else if (reason.equalsIgnoreCase("recentapps")) {
                            // Recent-apps acts only with overlay permission: it shows the main
                            // view directly when mode is 0, the window manager is attached, the
                            // view state is ready and the main view is not hidden, and otherwise
                            // posts event 341.
                            if (GdprPermissions.hasOverlayPermission(context)) {
                                if (LockStateUtils.getWindowMode() == 0 && LockStateUtils.isWindowManagerAttached() && LockStateUtils.isViewStateReady() && !LockStateUtils.isMainViewHidden()) {
                                    LockStateUtils.showMainView();
                                } else {
                                    EventBus.getDefault().post(new EventMessage(341));
                                }
                            }
                        } else {
                            Log.i("bl.ml.core.locker", "reason:" + reason);
                        }
                    }
                } else if ("com.android.deskclock.ALARM_ALERT".equals(action)) {
                    LockStateUtils.onAlarmAlert();
                } else if ("action.create.locker.main".equals(action)) {
                    LockStateUtils.showMainLocker(context);
                }

            }
        }

        /**
         * Constructor used by the outer service; the byte marker only selects this overload and is
         * never read.
         */
        ScreenReceiver(ChargingCoreService service, byte marker) {
            this(service);
        }

        private ChargingCoreService service;
    }
}
