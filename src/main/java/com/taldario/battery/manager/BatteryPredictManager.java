/*
 * Estimates remaining standby time and charging time from battery readings and device settings.
 * The constructor attaches discharge and charge listeners to the PredictWorker when phone
 * permission is granted. Otherwise they are attached later, when a sticky FeatureSet event with
 * F_ALL or FM_269 arrives. Callers post levels with postDischargeLevel and postChargeLevel, and
 * the worker answers through the listeners. The listeners adjust the results by drainPenalty from
 * updateDrainFactors and by a random margin set per instance, then store them in public fields.
 */
package com.taldario.battery.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BatteryPredictor;
import unnamed.ChargeTimeModel;
import unnamed.DeviceSwitchController;
import unnamed.DrainModel;
import unnamed.FeatureSet;
import unnamed.GdprPermissions;
import unnamed.PredictController;
import unnamed.PredictServiceLocator;
import unnamed.PredictWorker;

/**
 * 电量预测管理类
 */
public class BatteryPredictManager {
    /**
     * Declared for receivers of four predicted times: standby and slow standby, charging and slow
     * charging.
     */
    public static interface PredictionCallback {
        public void onPredicted(long timeStandby, long timeStandbySlow, long chargingTime, long chargingTimeSlow);
    }

    /**
     * Readings start at -1, meaning unknown; refreshChargingTime posts a level only once
     * batteryLevel is not -1.
     */
    public int batteryLevel = -1;
    public int chargeState = -1;
    public int batteryTemperature = -1;
    public int batteryVoltage = -1;
    public int batteryHealth = -1;
    public int chargingType = -1;
    /** Last levels posted for a charge and a discharge prediction; a repeated level is not posted again. */
    public int lastChargingLevel = -1;
    public int lastDischargingLevel = -1;
    /**
     * Charge estimate in milliseconds; it stays -1 until the charge listener has produced a value.
     */
    private long chargingTime = -1;
    /**
     * Standby estimate after the penalty and margin are taken off, in the same unit as the
     * worker's totalStandTime.
     */
    public long standbyRemainTime = -1;
    public double standbyDrainAmount = 0;

    public long standbyRemainTimeSlow = -1;
    public double slowDrainAmount = 0;

    private double chargingDrainAmount = 0;
    private float drainPenalty = 0.0f;

    /**
     * Margin in percent, fixed per instance in the range [2, 3) by the constructor and taken off
     * every estimate.
     */
    private double processRandom = 2;
    private DeviceSwitchController powerInfo;
    public Context context;
    public PredictionCallback callback;
    /**
     * Marks that a result is awaited. Each listener clears its own flag when it runs with a
     * callback set.
     */
    public boolean notifyPending = false;
    private boolean chargingPending = false;
    private int brightness;
    private boolean brightnessHigh;
    private boolean longScreenTimeout;
    private boolean autoRotate;
    private boolean syncEnabled;
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    private boolean nightModeOn;
    private boolean wifiEnabled;
    private boolean gpsEnabled;
    private boolean nfcEnabled;
    private boolean hapticEnabled;
    private boolean bluetoothEnabled;
    private boolean hotspotEnabled;
    public BatteryPredictor predictor;
    public PredictController batteryService;
    public long lastUpdateTime = 0;

    public BatteryPredictManager(Context context) {
        // The application context is kept, so the manager never holds the Context that was passed
        // in.
        this.context = context.getApplicationContext();
        processRandom = Math.random() + 2; // random()范围是[0, 1.0)
        Log.d("BatteryPredictManager", "mProcessRadom = " + processRandom);
        powerInfo = DeviceSwitchController.getInstance(this.context);
        // Without phone permission no listeners are attached here; onEventMainThread attaches them
        // once consent arrives.
        if (GdprPermissions.hasPhonePermission(this.context)) {
            initBatteryListeners();
        }
        // A failure while reading settings is logged, so the constructor still reaches EventBus
        // registration.
        try {
            updateDrainFactors();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }
        // Registration comes last. Because the subscriber is sticky, a FeatureSet event that was
        // already posted is delivered at once and may attach the listeners.
        EventBus.getDefault().register(this);
    }

    private void initBatteryListeners() {
        predictor = new BatteryPredictor();
        // Listeners are attached only if the locator has a controller with a worker; otherwise
        // nothing is attached.
        batteryService = PredictServiceLocator.getInstance(context).controller;
        if (batteryService != null && batteryService.worker != null) {
            PredictWorker worker = batteryService.worker;
            worker.dischargeListener = dischargeListener;
            worker.chargeListener = chargingListener;
        }
    }

    public final void updateDrainFactors() {
        // A zero brightness range would cause a division by zero in the percent below, so the
        // method returns first. An early return keeps the previous penalty and flags.
        if (powerInfo == null || powerInfo.getBrightnessRange() == 0) {
            return;
        }

        if (!GdprPermissions.hasOverlayPermission(context)) {
            return;
        }
        // The penalty is rebuilt from zero on each run. With every factor on, it adds up to 30.0
        // percent.
        drainPenalty = 0.0f;
        // 屏幕亮度
        boolean autoBrightness = powerInfo.isAutoBrightnessEnabled();
        // Brightness becomes a percent of the range with integer division. For example, 40 of 255
        // gives 4000 / 255 = 15, which is not above 15, so it counts as high only with auto
        // brightness.
        brightness = powerInfo.getBrightness() * 100 / powerInfo.getBrightnessRange();
        Log.d("BatteryPredictManager", "mBrightness = " + brightness + ", autoScreenBrightness = " + autoBrightness);
        // 屏幕亮度调节模式为自动 或 亮度数值大于15的话判定为 高亮度
        brightnessHigh = (autoBrightness) || (brightness > 15);
        if (brightnessHigh) {
            drainPenalty += 2.0f;
        }
        // 屏幕超时
        int sleepTime = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1) / 1000;
        Log.d("BatteryPredictManager", "sleepTime = " + sleepTime);
        longScreenTimeout = (sleepTime > 15);
        if (longScreenTimeout) {
            drainPenalty += 0.2f;
        }
        // 自动旋转
        autoRotate = (Settings.System.getInt(powerInfo.appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 0);
        if (autoRotate) {
            drainPenalty += 0.3f;
        }
        // 同步(Google)
        try {
            // When a read throws, the flag keeps its value from the previous run, so an older
            // setting can still add to the penalty. The same holds for the GPS, sound, Bluetooth
            // and hotspot reads below.
            syncEnabled = ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }
        if (syncEnabled) {
            drainPenalty += 1.0f;
        }
        // GPS定位
        try {
            gpsEnabled = powerInfo.isGpsEnabled();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }
        if (gpsEnabled) {
            drainPenalty += 2.0f;
        }
        // Haptic Feedback
        int mHapticFeedback = 0;
        try {
            // getInt without a default throws when the setting is absent; the catch then leaves
            // the value at 0, so haptic counts as off.
            mHapticFeedback = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED);
        } catch (Exception e) {
            Log.e("BatteryPredictManager","[catched]", e);
        }
        hapticEnabled = (mHapticFeedback == 1);
        if (hapticEnabled) {
            drainPenalty += 0.1f;
        }
        // 振动（铃音模式）
        vibrateEnabled = powerInfo.isVibrateEnabled();
        if (vibrateEnabled) {
            drainPenalty += 6.0f;
        }
        // 声音
        try {
            soundEnabled = powerInfo.isRingerNormal();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }
        if (soundEnabled) {
            drainPenalty += 5.0f;
        }
        // Mobile Data
        nightModeOn = DeviceSwitchController.isMobileDataEnabled(context);
        if (nightModeOn) {
            drainPenalty += 8.0f;
        }
        // WIFI
        wifiEnabled = powerInfo.isWifiEnabled();
        if (wifiEnabled) {
            drainPenalty += 5.0f;
        }
        // Bluetooth
        try {
            bluetoothEnabled = powerInfo.isBluetoothEnabled();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }
        if (bluetoothEnabled) {
            drainPenalty += 0.2f;
        }
        // 热点模式
        try {
            hotspotEnabled = powerInfo.isWifiApEnabled();
        } catch (Exception e) {
            Log.e("BatteryPredictManager", "", e);
        }
        if (hotspotEnabled) {
            drainPenalty += 0.2f;
        }
        // NFC adds nothing to the penalty; it is used only in the discharge formula in the
        // listener.
        nfcEnabled = powerInfo.isNfcEnabled();
    }


    /**
     * Removes any queued message 6 and puts the new one at the front of the worker queue. Only the
     * latest level waits, and it runs ahead of other pending work, with the level carried as arg1.
     */
    public final void postDischargeLevel(int level) {
        if (!GdprPermissions.hasPhonePermission(context)) {
            return;
        }
        // message 6: discharge level update
        if (batteryService != null && batteryService.worker != null) {
            PredictWorker worker = batteryService.worker;
            if (worker.handler != null) {
                worker.handler.removeMessages(6);
                worker.handler.sendMessageAtFrontOfQueue(worker.handler.obtainMessage(6, level, 0));
            }
        }
    }

    /**
     * Works like postDischargeLevel but with message 5. Both return without posting when
     * permission is missing or the worker has no handler.
     */
    public final void postChargeLevel(int level) {
        if (!GdprPermissions.hasPhonePermission(context)) {
            return;
        }
        // message 5: charge level update
        if (batteryService != null && batteryService.worker != null) {
            PredictWorker worker = batteryService.worker;
            if (worker.handler != null) {
                worker.handler.removeMessages(5);
                worker.handler.sendMessageAtFrontOfQueue(worker.handler.obtainMessage(5, level, 0));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) @Keep public void onEventMainThread(FeatureSet event) {
        // Either feature name counts as consent; FeatureSet events with neither are ignored.
        if (event.hasFeature("F_ALL") || event.hasFeature("FM_269")) {
            Log.i("BatteryPredictManager", "LockerGDPR authorize Consent: Battery");
            initBatteryListeners();
        }
    }

    public final void refreshChargingTime() {
        if (!GdprPermissions.hasPhonePermission(context)) {
            return;
        }
        Log.d("BatteryPredictManager", "getChargingTime, mChargingTime = " + chargingTime);
        // When no charge estimate exists yet, the request is marked pending and the current level
        // is posted. The charge listener calls back here once a callback is set.
        if (chargingTime != -1) {
            if (callback != null) {
                System.currentTimeMillis();
                return;
            }
        } else {
            chargingPending = true;
            if (batteryLevel != -1) {
                postChargeLevel(batteryLevel);
            }
        }
    }

    private PredictWorker.DischargeListener dischargeListener = new PredictWorker.DischargeListener() {
        @Override
        public void onDischargeEstimated(long totalStandTime, long ultraTime) {
            Log.i("BatteryPredictManager", "LockerGDPR DischargingPredictListener##hasBatteryPermission: "
                    + GdprPermissions.hasPhonePermission(context));
            if (!GdprPermissions.hasPhonePermission(context)) {
                return;
            }

            // Each setting is turned into a 0 or 1 weight in minutes. NFC lowers the total by 338
            // and brightness adds DrainModel.brightnessPenalty.
            int mBatteryLevel = batteryLevel;
            int mSoundEnabled = soundEnabled ? 1 : 0;
            int mWifiEnabled = nightModeOn ? 1 : 0;
            int mBluetoothEnabled = wifiEnabled ? 1 : 0;
            int mGpsEnabled = gpsEnabled ? 1 : 0;
            int mSyncAuto = syncEnabled ? 1 : 0;
            int mBrightness = brightness;
            int mNfc = nfcEnabled ? 1 : 0;
            int mScreenHaptic = hapticEnabled ? 1 : 0;

            new DrainModel();
            long baseMinuteBatt = mSoundEnabled * 149L + mWifiEnabled * 155L + mBluetoothEnabled * 161L + mGpsEnabled * 154L +
                    mSyncAuto * 141L + DrainModel.brightnessPenalty(mBrightness) - mNfc * 338L + mScreenHaptic * 15L;
            // The model estimate in minutes is converted to milliseconds. It is baseMinutes(level)
            // minus the weighted drain scaled by the level percent; for example, level 50 with a
            // weight of 300 takes off 150 minutes.
            long mStandTimeMinute60 = 60 * 1000L * (DrainModel.baseMinutes(mBatteryLevel)
                    - baseMinuteBatt * mBatteryLevel / 100);
            // A worker standby time of a quarter of the model or less is replaced by the model,
            // with the slow time set to 33 percent of it. Otherwise a slow time of the total or
            // more becomes 85 percent of the total. One above a third but below the total is kept,
            // and one at or below a third becomes 55 percent. For example, a total of 12 h with a
            // slow time of 2 h (under 4 h) gives a slow time of 6.6 h.
            if (totalStandTime <= mStandTimeMinute60 / 4) {
                // the predictor behave abnormal, use the estimated time
                totalStandTime = mStandTimeMinute60;
                ultraTime = (long) (totalStandTime * 0.33f);
            } else if (ultraTime > totalStandTime / 3) {
                // the predict result is some time too large
                if (ultraTime >= totalStandTime) {
                    // 使用超省电的时间
                    ultraTime = (long) (totalStandTime * 0.85f);
                }
            } else {
                // the ultra standby time is too small, choose fix result~
                ultraTime = (long) (totalStandTime * 0.55f);
            }
            Log.d("BatteryPredictManager", "mTotalStandTime = " + totalStandTime);
            // Penalty and margin are taken off in percent. A total of 10,000,000 ms with penalty
            // 7.2 and margin 2.5 gives 10,000,000 * 90.3 / 100 = 9,030,000 ms, and a drain amount
            // of 10,000,000 * 2.5 / 100 = 250,000.
            standbyRemainTime = (long) (totalStandTime * (100 - drainPenalty - processRandom) / 100);
            standbyDrainAmount = totalStandTime * processRandom / 100;

            // The slow estimate gets the same deductions, applied to ultraTime.
            standbyRemainTimeSlow = (long) (ultraTime * (100 - drainPenalty - processRandom) / 100);
            slowDrainAmount = ultraTime * processRandom / 100;

            if (notifyPending && callback != null) {
                notifyPending = false;
            }
        }
    };

    private PredictWorker.ChargeListener chargingListener = new PredictWorker.ChargeListener() {

        @Override
        public void onChargeEstimated(long chargeTime) {
            Log.i("BatteryPredictManager", "LockerGDPR ChargingPredictListener##hasBatteryPermission: "
                    + GdprPermissions.hasPhonePermission(context));
            if (!GdprPermissions.hasPhonePermission(context)) {
                return;
            }
            // A positive worker result is used as it is; zero or negative falls back to a linear
            // model.
            if (chargeTime > 0) {
                chargingTime = chargeTime;
            } else {
                // fallback estimate in minutes, converted to milliseconds
                ChargeTimeModel model = new ChargeTimeModel();
                model.state = chargeState;
                model.level = batteryLevel;
                // At level 100 the model's fullMinutes is used. Otherwise state 1 takes 1.2
                // minutes per missing percent and other states take 1.5, so level 40 gives 72 or
                // 90 minutes, which is 4,320,000 or 5,400,000 ms.
                chargingTime = (model.level == 100 ? model.fullMinutes
                        : model.state == 1 ? (100 - model.level) * 120 / 100 + 0 : (100 - model.level) * 150 / 100 + 0) * 1000 * 60;
            }
            Log.d("BatteryPredictManager", "mChargingTime = " + chargingTime);
            // The charging margin uses the same per-instance percent as the standby estimates.
            chargingDrainAmount = chargingTime * processRandom / 100;

            // A pending request from refreshChargingTime resumes only when a callback is set.
            // chargingTime is no longer -1 at this point, so that call does not post again.
            if (chargingPending && callback != null) {
                chargingPending = false;
                refreshChargingTime();
            }
        }
    };
}
