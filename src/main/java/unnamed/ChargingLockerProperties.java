/*
 * Resolves locker ad settings per lockerType, where 0 is the charging locker and 1 the plain
 * locker. Each setting is read from the BasePrefs store and handed, with a per-type key, to
 * remoteConfig, whose result is the one used. Numeric results are range-checked afterwards, and
 * times are kept in seconds but returned in milliseconds. Any other lockerType falls to a default
 * branch with a fixed fallback result. The instance is a process-wide singleton that resetInstance
 * can swap for a fresh one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * lockerType: 0 = 充电锁屏, 1 = 普通锁屏
 */
public class ChargingLockerProperties extends BasePrefs {
    /**
     * Keys of the stored values; each setting except the click strategy has one key per
     * lockerType.
     */
    public static final String LOCKER_ENABLE_KEY = "locker.enable";
    public static final String CHARGINGLOCKER_ENABLE_KEY = "charginglocker.enable";

    public static final String LOCKER_INTERVAL_KEY = "charginglocker.ad.interval.sec.locker";
    public static final String CHARGINGLOCKER_INTERNAL_KEY = "charginglocker.ad.interval.sec.charginglocker";

    public static final String LOCKER_TIMEOUT_KEY = "charginglocker.ad.timeout.sec.locker";
    public static final String CHARGINGLOCKER_TIMEOUT_KEY = "charginglocker.ad.timeout.sec.charginglocker";

    public static final String LOCKER_STRATEGY_KEY = "charginglocker.ad.strategy.locker";
    public static final String CHARGINGLOCKER_STRATEGY_KEY = "charginglocker.ad.strategy.charginglocker";
    public static final String LOCKER_EXPIRE_STRATEGY_KEY = "cl.load.expire.strategy.locker";


    public static final String LOCKER_BEST_TIMEOUT_KEY = "charginglocker.ad.bestwaitting.sec.locker";
    public static final String CHARGINGLOCKER_BEST_TIMEOUT_KEY = "charginglocker.ad.bestwaitting.sec.charginglocker";

    public static final String CHARGINGLOCKER_EXPIRE_STRATEGY_KEY = "cl.load.expire.strategy.charginglocker";

    public static final String LOCKER_REQUEST_TYPE = "charginglocker.ad.request.type.locker";
    public static final String CHARGINGLOCKER_REQUEST_TYPE = "charginglocker.ad.request.type.charginglocker";

    public static final String LIMIT_AD_CLICK_STRATEGY = "locker.ad.click.strategy";

    /**
     * volatile, so a thread that sees a non-null instance in getInstance also sees it fully built,
     * and a swap made by resetInstance is visible to readers outside the lock.
     */
    private static volatile ChargingLockerProperties instance;
    private Context appContext;

    private PropertyStore remoteConfig;


    private ChargingLockerProperties(Context context) {
        super(context, "locker_ads.prop");
        this.appContext = context;
        // Each instance gets its own PropertyStore, so resetInstance starts with a new one too.
        remoteConfig = new PropertyStore();
    }

    public static ChargingLockerProperties getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingLockerProperties.class) {
                if (instance == null) {
                    instance = new ChargingLockerProperties(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the singleton even when one exists; references obtained earlier keep pointing at
     * the old instance.
     */
    public static void resetInstance(Context context) {
        synchronized (ChargingLockerProperties.class) {
            instance = new ChargingLockerProperties(context.getApplicationContext());
        }
    }

    public String getLimitAdClickStrategy() {
        // This setting is the same for both locker types; an empty stored value becomes "" before
        // the remote lookup.
        String localValue = getStringValue(LIMIT_AD_CLICK_STRATEGY, "");
        localValue = remoteConfig.getValue(appContext, "caJaIO", localValue);
        Log.e("ChargingLockerProp", "getLimitAdClickStrategy: " + localValue);
        return localValue;
    }

    public String getExpireTimeStrategy(int lockerType) {
        // Stays "" for a lockerType other than 0 or 1, without reading either store.
        String strategy = "";
        switch (lockerType) {
            case 0: {
                String localValue = getStringValue(CHARGINGLOCKER_EXPIRE_STRATEGY_KEY, "");
                strategy = remoteConfig.getValue(appContext, "e6jGtq", localValue);
                break;
            }
            case 1: {
                String localValue = getStringValue(LOCKER_EXPIRE_STRATEGY_KEY, "");
                strategy = remoteConfig.getValue(appContext, "vHj3kJh", localValue);
                break;
            }
            default:
                break;
        }

        Log.d("ChargingLockerProp", "getExpireTimeStrategy: " + strategy);
        return strategy;
    }

    public boolean isLockerEnable(int lockerType) {
        // Starts at 1, so a lockerType other than 0 or 1 reports enabled.
        int enable = 1;
        switch (lockerType) {
            case 0:
                enable = getInt(CHARGINGLOCKER_ENABLE_KEY, 1);
                enable = remoteConfig.getValue(appContext, "E1ihIo", enable);

                // Only 0 and 1 are accepted; any other value, e.g. 2 or -1, is treated as 1, so an
                // out-of-range setting turns the locker on.
                if (enable < 0 || enable > 1) {
                    enable = 1;
                }
                Log.d("ChargingLockerProp", "[isChargingLocker] enable = " + enable);
                break;
            case 1:
                enable = getInt(LOCKER_ENABLE_KEY, 1);
                enable = remoteConfig.getValue(appContext, "9aFiPCR", enable);
                if (enable < 0 || enable > 1) {
                    enable = 1;
                }
                Log.d("ChargingLockerProp", "[isLocker] enable = " + enable);
                break;
            default:
                break;
        }

        Log.d("ChargingLockerProp", "isLockerEnable: " + enable);
        return enable == 1;
    }

    /**
     * 获取广告请求间隔时长
     */
    public long getChargingIntervalTime(int lockerType) {
        // Stays 0 for an unknown lockerType and whenever the resolved value is negative.
        long intervalTime = 0;
        long value;
        switch (lockerType) {
            case 0:
                value = getLong(CHARGINGLOCKER_INTERNAL_KEY, 0L);
                value = remoteConfig.getValue(appContext, "tHuu8KL", value);
                // Negative results are dropped, e.g. 30 gives 30000 ms while -5 leaves 0.
                if (value >= 0) {
                    intervalTime = value;
                }
                break;
            case 1:
                value = getLong(LOCKER_INTERVAL_KEY, 0L);
                value = remoteConfig.getValue(appContext, "HJfHXz", value);
                if (value >= 0) {
                    intervalTime = value;
                }
                break;
            default:
                break;
        }

        Log.d("ChargingLockerProp", "getChargingIntervalTime: " + intervalTime);
        // Seconds to milliseconds.
        return intervalTime * 1000;
    }

    public long getChargingBestWaittingTime(int lockerType) {
        long waitTime = 5;
        long value;
        switch (lockerType) {
            case 0:
                value = getLong(CHARGINGLOCKER_BEST_TIMEOUT_KEY, 5L);
                value = remoteConfig.getValue(appContext, "kHcMsT3", value);
                // A negative result keeps the default of 5, giving 5000 ms.
                if (value >= 0) {
                    waitTime = value;
                }
                break;
            case 1:
                value = getLong(LOCKER_BEST_TIMEOUT_KEY, 5L);
                value = remoteConfig.getValue(appContext, "dP27x3b", value);
                if (value >= 0) {
                    waitTime = value;
                }
                break;
            default:
                // An unknown lockerType yields 0 ms, not the 5-second default.
                waitTime = 0;
                break;
        }

        Log.d("ChargingLockerProp", "getChargingBestWaittingTime: " + waitTime);
        return waitTime * 1000;
    }

    public long getChargingTimeout(int lockerType) {
        long timeout = 20;
        long value;
        switch (lockerType) {
            case 0:
                value = getLong(CHARGINGLOCKER_TIMEOUT_KEY, 20L);
                value = remoteConfig.getValue(appContext, "3ant1pa", value);
                // A negative result keeps the default of 20, giving 20000 ms; an unknown
                // lockerType yields 0.
                if (value >= 0) {
                    timeout = value;
                }
                break;
            case 1:
                value = getLong(LOCKER_TIMEOUT_KEY, 20L);
                value = remoteConfig.getValue(appContext, "ZGOE3g1", value);
                if (value >= 0) {
                    timeout = value;
                }
                break;
            default:
                timeout = 0;
                break;
        }

        Log.d("ChargingLockerProp", "getChargingTimeout: " + timeout);
        return timeout * 1000;
    }

    /**
     * 获取锁屏广告策略
     */
    public String getChargingStrategy(int lockerType) {
        // Stays null for an unknown lockerType, so callers get null here rather than "".
        String strategy = null;
        String defStrategy = "";

        switch (lockerType) {
            case 0:
                // The parsed local strategy, starting from "", becomes the fallback passed with
                // two remote keys.
                defStrategy = AdStrategyParser.parseStrategy(this, CHARGINGLOCKER_STRATEGY_KEY, defStrategy);
                strategy = remoteConfig.getValue(appContext, "RHjz3kt", "iHrDNA4", defStrategy);
                Log.d("ChargingLockerProp", "SmartLocker ChargingLocker strategy = " + strategy);
                break;
            case 1:
                defStrategy = AdStrategyParser.parseStrategy(this, LOCKER_STRATEGY_KEY, defStrategy);
                strategy = remoteConfig.getValue(appContext, "qgsqKF", "VH5f2em", defStrategy);
                Log.d("ChargingLockerProp", "SmartLocker Locker strategy = " + strategy);
                break;
            default:
                break;
        }

        return strategy;
    }

    /**
     * 是不是并发请求
     */
    public boolean isParallelRequest(int lockerType) {
        int type = 0;
        switch (lockerType) {
            case 0:
                type = getInt(CHARGINGLOCKER_REQUEST_TYPE, 0);
                type = remoteConfig.getValue(appContext, "JHIZf4u", type);
                // Only exactly 1 means parallel. It returns at once, so the log below runs only
                // when the result is false.
                if (type == 1) return true;
                break;
            case 1:
                type = getInt(LOCKER_REQUEST_TYPE, 0);
                type = remoteConfig.getValue(appContext, "JAlRIt", type);
                if (type == 1) return true;
                break;
            default:
                break;
        }

        Log.d("ChargingLockerProp", "isParallelRequest: 是否并行" + (type == 1));
        return false;
    }

    private String getStringValue(String key, String defaultValue) {
        // A null or empty stored value returns defaultValue, since TextUtils.isEmpty covers both.
        String value = get(key);
        Log.d("ChargingLockerProp", "getString value=" + " " + value);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return value;
    }
}
