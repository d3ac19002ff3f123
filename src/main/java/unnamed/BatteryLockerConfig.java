/*
 * Holds the per-process battery locker switch and keeps it in step with two preference files
 * ("ch_batt" and "mod_charg") and the charging service. The singleton reads the switch once when
 * built. setEnabled writes both files, starts or stops ChargingCoreService and notifies the SDK
 * listener, while refresh rereads the files after another process changed them. Static helpers
 * read the switch straight from preferences and derive the search switch from it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.taldario.battery.ChargingCoreService;

public class BatteryLockerConfig {
    /**
     * Volatile so the double-checked getInstance never hands another thread a half-built config.
     */
    private static volatile BatteryLockerConfig instance;
    public static final byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0};
    public int batteryLevel;
    public boolean enabled;
    /**
     * Package-private; set by setPluggedIn and copied into booster cards by AutoCleanHelper.
     */
    boolean pluggedIn;

    private BatteryLockerConfig(Context context) {
        context = context.getApplicationContext();
        Log.i("bl.ml.config", "BatteryLockerConfig load()");
        Context applicationContext = context.getApplicationContext();
        boolean enable = CardSwitchManager.getInstance(applicationContext).isDefaultEnabled();
        Log.i("bl.ml.config", "配置默认是否开启充电锁屏代码  enable=" + enable);
        // The switch is on if either file says so: ch_batt false and mod_charg true gives true. It
        // is off only when both are false, or both are missing and the default is false.
        enabled = PrefsReader.getBoolean(applicationContext, "ch_batt", "sp_key_battery_locker_enable", enable)
                || PrefsReader.getBoolean(applicationContext, "mod_charg", "sp_key_battery_locker_enable", enable);
    }

    public static BatteryLockerConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryLockerConfig.class) {
                if (instance == null) {
                    instance = new BatteryLockerConfig(context);
                }
            }
        }

        return instance;
    }

    public final void setEnabled(Context context, boolean enable, boolean skipGuide) {
        enabled = enable;
        // Both files are written because readers OR them; leaving one of them true would keep the
        // locker on.
        PrefsWriter.saveBoolean("ch_batt", context, "sp_key_battery_locker_enable", enable);
        PrefsWriter.saveBoolean("mod_charg", context, "sp_key_battery_locker_enable", enable);
        if (enable) {
            // The service is restarted if it is not running, then started either way, so the start
            // request is sent whether or not it was already up.
            if (!ErrorRecovery.isServiceRunning(context, ChargingCoreService.class)) {
                ErrorRecovery.restartService(context, ChargingCoreService.class);
            }
            ChargingCoreService.startChargingService(context);
        } else {
            // Any failure while stopping the service is ignored; the stored switch is already off.
            try {
                context.stopService(new Intent(context, ChargingCoreService.class));
            } catch (Exception e) {
            }
        }
        if ((SmartLockerSdk.config != null) && (SmartLockerSdk.config.listener != null)) {
            SmartLockerSdk.config.listener.onResult(enable);
        }
        // When enabling with skipGuide false, the permission guide message (what 1) is posted 500
        // ms later. This happens only while accessibility is not granted and more than one overlay
        // window is counted.
        if ((enable) && (!skipGuide)) {
            PermissionGuideManager permissionGuideManager = PermissionGuideManager.getInstance(context);
            String packageName = context.getPackageName();
            if ((!WindowPermissionChecker.isAccessibilityGranted(permissionGuideManager.appContext)) && (WindowPermissionChecker.countOverlayWindows(permissionGuideManager.appContext, packageName) > 1)) {
                Message guideMessage = permissionGuideManager.handler.obtainMessage(1);
                permissionGuideManager.handler.sendMessageDelayed(guideMessage, 500L);
            }
        }
    }

    public static boolean isBatteryLockerEnabled(Context context) {
        boolean defaultEnabled = CardSwitchManager.getInstance(context).isDefaultEnabled();
        boolean isEnabled = (PrefsReader.getBoolean(context, "ch_batt", "sp_key_battery_locker_enable", defaultEnabled)) || (PrefsReader.getBoolean(context, "mod_charg", "sp_key_battery_locker_enable", defaultEnabled));
        Log.i("bl.ml.config", "#isBatteryLockerEnabled: " + isEnabled);
        return isEnabled;
    }

    public static boolean isLockerSearchEnabled(Context context) {
        boolean isEnabled = isBatteryLockerEnabled(context);
        // Search cannot be on while the locker is off, whatever its own preference says.
        if (!isEnabled) {
            Log.i("bl.ml.config", "#isLockerSearchEnabled 锁屏开关状态为关闭，所以搜索的状态也设置为关闭: ");
            return false;
        }
        int isSearchTitleEnable = LockerParamProp.getInstance(context).readInt("locker.search.title.enable", "YG94bS4");
        Log.d("ParamProp", "======isSearchTitleEnable============" + isSearchTitleEnable);
        // With no stored value, the default comes from the remote parameter: search is on only
        // when it reads exactly 1.
        boolean result = PrefsReader.getBoolean(context, "ch_batt", "key_locker_search_enable", isSearchTitleEnable == 1);
        Log.i("bl.ml.config", "#isLockerSearchEnabled: " + result);
        return result;
    }

    public static void setLockerSearchEnabled(Context context, boolean enable) {
        Log.i("bl.ml.config", "setLockerSearchEnabled: " + enable);
        PrefsWriter.saveBoolean("ch_batt", context, "key_locker_search_enable", enable);
    }

    public final void setPluggedIn(boolean pluggedIn) {
        Log.i("bl.ml.config", "pluggedIn:" + pluggedIn);
        this.pluggedIn = pluggedIn;
    }

    public static void setNewLockerSettingEnabled(Context context, boolean enable) {
        LockerPrefs.saveBoolean(context, "new.locker.setting.enable", enable);
    }

    /**
     * Builds the config if this process has not yet.
     */
    public static void ensureLoaded(Context context) {
        getInstance(context);
    }

    /**
     * Reloads the enabled state from the two files, for when another process changed them.
     */
    public static void refresh(Context context) {
        BatteryLockerConfig config = getInstance(context);
        config.enabled = isBatteryLockerEnabled(context);
    }

    /**
     * A remote force: switches the locker on or off as the user's switch would, without the
     * permission guide.
     */
    public static void setForceEnabled(Context context, boolean enable) {
        getInstance(context).setEnabled(context, enable, true);
    }
}
