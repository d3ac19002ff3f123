/*
 * Records per-city timestamps and refresh intervals in the same preferences store as the city
 * list. Each entry is keyed by a prefix plus CityStore.toCityKey, so an auto-located city and a
 * manual city with the same id get separate entries. Times are wall-clock milliseconds; only the
 * success time has a reader in this class.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.city.CityInfo;

public final class UpdateTimeStore {

    public static void saveUpdateTime(Context context, CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }
        String updateTimeKey = "city_update_s_time." + CityStore.toCityKey(cityInfo);
        CityIdPrefs.saveLong(context, updateTimeKey, System.currentTimeMillis());
    }

    public static void saveFailedUpdateTime(Context context, CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }
        // A separate prefix keeps the failed-attempt time apart from the success time of the same
        // city.
        String updateTimeKey = "city_update_s_f_time." + CityStore.toCityKey(cityInfo);
        CityIdPrefs.saveLong(context, updateTimeKey, System.currentTimeMillis());
    }

    /**
     * 存储天气更新的时间间隔，单位：秒
     */
    public static void saveIntervalTime(Context context, CityInfo cityInfo, String intervalTimeStr) {
        if (cityInfo == null) {
            return;
        }
        String key = "city_update_interval_time." + CityStore.toCityKey(cityInfo);
        long intervalTime = -1L;
        try {
            // A null or non-numeric string leaves the value at -1, which is still written and
            // replaces any earlier interval.
            intervalTime = Long.parseLong(intervalTimeStr);
        } catch (NumberFormatException e) {
        }
        CityIdPrefs.saveLong(context, key, intervalTime);
    }

    public static long getUpdateTime(Context context, CityInfo cityInfo) {

        // Returns 0, the epoch, both for a null city and for a city that has never been updated.
        if (cityInfo == null) {
            return 0L;
        }

        String updateTimeKey = "city_update_s_time." + CityStore.toCityKey(cityInfo);
        return CityIdPrefs.getLong(context, updateTimeKey, 0L);

    }

}
