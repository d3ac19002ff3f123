/*
 * Static helpers that read and write long values in the one preference file shared by the locker
 * ad code. getLong returns 0 for a key that has never been written.
 */
package unnamed;

import android.content.Context;

/**
 * 封装所有广告的有关缓存数据代码
 */

public final class LockerAdPrefs {

    /**
     * 广告配置文件名字
     */
    private static final String SP_LOCKER_NEW_ADS_NAME = "locker_new_ads";

    /**
     * 广告请求时间key 充电
     */
    public static final String KEY_AD_CHARGING_REQUEST_TIME = "key_ad_charging_request_time";

    public static long getLong(Context c, String key) {
        return PrefsReader.getLong(c, SP_LOCKER_NEW_ADS_NAME, key, 0L);
    }

    public static void putLong(Context c, String key, long value) {
        // PrefsWriter takes the file name before the context, the reverse of the PrefsReader call
        // above.
        PrefsWriter.putLong(SP_LOCKER_NEW_ADS_NAME, c, key, value);
    }
    
}
