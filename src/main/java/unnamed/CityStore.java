/*
 * Persists a city list in key-value preferences: an ordered JSON array of city keys under
 * "key_weather_city_ids", plus one JSON record per city stored under that same key. A key is the
 * city id, with "auto" appended for the auto-located city, so one id can appear once as a manual
 * entry and once as an auto entry. Saving the auto city swaps its old key in place so the list
 * order is kept, then writes its record and remembers its id under "key_weather_auto_city_id".
 * Loading reads the key array and parses each record in order. getCurrentCity prefers a city from
 * the app config bundle and otherwise falls back to the first list entry.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weathersdk.weather.domain.model.city.CityInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityStore {

    /**
     * 存储自动定位城市
     */
    public static void saveAutoLocationCity(Context context, CityInfo cityInfo) {

        // A null city leaves every stored value untouched.
        if (cityInfo == null) {
            return;
        }

        // Only the id and name are copied into the saved record, so the country, coordinates and
        // other fields of the argument are not persisted by this method.
        CityInfo autoCityInfo = new CityInfo(cityInfo.getCityId(), cityInfo.getName());
        autoCityInfo.setAutoLocation(true);
        // Example: city id 101 gives the key "101auto".
        String key = autoCityInfo.getCityId() + "auto";

        // An auto city counts as existing when a previous auto id was recorded; its slot in the
        // list is then reused rather than a new key being appended.
        if (isAutoLocationSaved(context)) {

            long lastAutoCityId = CityIdPrefs.getLong(context, "key_weather_auto_city_id", -1L);
            String lastAutoKey = lastAutoCityId + "auto";
            try {
                // 自动定位城市存在，修改原来的进行存储
                Set<String> cityIdsSet = getCityIds(context);
                // The keys are copied to a list because a set has no positions. Example: keys [7,
                // 101auto, 9] with a new auto id 55 become [7, 55auto, 9].
                List<String> cityIds = new LinkedList<>(cityIdsSet);
                int index = cityIds.indexOf(lastAutoKey);
                cityIds.remove(index);
                cityIds.add(index, key);
                cityIdsSet.clear();
                // The set is rebuilt from the list so that the LinkedHashSet iteration order
                // matches the swapped order; if the new key already appeared elsewhere, addAll
                // keeps its first position.
                cityIdsSet.addAll(cityIds);
                CityIdPrefs.saveString(context, "key_weather_city_ids", new JSONArray(cityIdsSet).toString());
            } catch (Exception e) {
                // A failure in the swap is only printed; the record, the auto id and the flag
                // below are still saved.
                e.printStackTrace();
            }

        } else {
            // 新增自动定位
            addCityId(context, key);
        }


        // The record goes under the same key that the list now holds, so loadCityList can find it.
        saveCityInfo(context, autoCityInfo, key);
        // The raw id is stored here; isAutoLocationSaved and the next swap read it back to rebuild
        // the old key.
        CityIdPrefs.saveLong(context, "key_weather_auto_city_id", cityInfo.getCityId());
        ChargeModePrefs.saveBoolean(context, "key_weather_auto_location", true);

    }

    /**
     * Treats -1, the default when nothing was stored, as absent; any other stored id, including 0,
     * counts as saved.
     */
    public static boolean isAutoLocationSaved(Context context) {
        long autoCityId = CityIdPrefs.getLong(context, "key_weather_auto_city_id", -1L);
        if (autoCityId == -1L) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Replaces the whole key list with keys built from the given cities in their order. Only the
     * key array is written, so records must already exist under those keys for loadCityList to
     * read them. Duplicate keys collapse to their first position.
     */
    public static void saveCityList(Context context, List<CityInfo> cityList) {

        Set<String> cityKeysSet = new LinkedHashSet<>();

        for (CityInfo one : cityList) {
            String key;
            if (one.isAutoLocation()) {
                key = one.getCityId() + "auto";
            } else {
                // A manual city's key is the bare id, for example "101".
                key = "" + one.getCityId();
            }
            cityKeysSet.add(key);
        }

        CityIdPrefs.saveString(context, "key_weather_city_ids", new JSONArray(cityKeysSet).toString());

    }

    /**
     * Records are parsed in key order; a missing or unreadable record makes fromJson return null,
     * and that null is added to the result rather than skipped.
     */
    public static List<CityInfo> loadCityList(Context context) {
        Set<String> keysSet = getCityIds(context);

        List<CityInfo> resList = new ArrayList<>();
        for (String key : keysSet) {
            String jsonStr = CityIdPrefs.getString(context, key);
            CityInfo one = fromJson(jsonStr);
            resList.add(one);
        }
        return resList;
    }

    /**
     * 当前城市：优先取配置中的城市，否则取城市列表中的第一个
     */
    public static CityInfo getCurrentCity(Context context) {

        CityInfo currentCity = null;

        AppConfigHolder appConfigHolder = AppConfigHolder.getInstance();
        // A config city wins whenever both the config and its bundle exist, even if the bundle
        // lacks the keys; in that case the name is null and getLong gives 0.
        if (appConfigHolder.config != null) {
            currentCity = new CityInfo();
            Bundle bundle = appConfigHolder.config.getBundle();
            if (bundle != null) {
                currentCity.setName(bundle.getString("cityName"));
                currentCity.setCityId(bundle.getLong("cityId"));
            } else {
                // Without a bundle, the method falls through to the stored list.
                currentCity = null;
            }
        }

        if (currentCity != null) {
            return currentCity;
        }

        List<CityInfo> cityList = CityStore.loadCityList(context);
        if (cityList.size() > 0) {
            // This first element can be null if its record failed to parse.
            return cityList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Overwrites the record under the given key; if toJson fails it returns null, and that null is
     * what gets stored.
     */
    public static void saveCityInfo(Context context, CityInfo cityInfo, String key) {
        String jsonStr = toJson(cityInfo);
        CityIdPrefs.saveString(context, key, jsonStr);
    }

    /**
     * Appends the key to the end of the stored order; a key that already exists keeps its old
     * position, but the array is still written again.
     */
    public static void addCityId(Context context, String cityId) {
        Set<String> cityIdsSet = getCityIds(context);
        cityIdsSet.add(cityId);
        CityIdPrefs.saveString(context, "key_weather_city_ids", new JSONArray(cityIdsSet).toString());
    }

    /**
     * Returns a new mutable set in stored order; a missing, empty or malformed array gives an
     * empty set.
     */
    public static Set<String> getCityIds(Context context) {
        Set<String> cityIdsSet = new LinkedHashSet<>();
        String jsonStr = CityIdPrefs.getString(context, "key_weather_city_ids");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    cityIdsSet.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cityIdsSet;
    }


    /**
     * Uses the same key rule as saveCityList and saveAutoLocationCity; returns null for a null
     * city.
     */
    public static String toCityKey(CityInfo cityInfo) {
        if (cityInfo == null) {
            return null;
        }
        String key = "" + cityInfo.getCityId();
        if (cityInfo.isAutoLocation()) {
            key = cityInfo.getCityId() + "auto";
        }
        return key;
    }

    private static String toJson(CityInfo cityInfo) {
        try {
            JSONObject cityJson = new JSONObject();
            // These field names must match the ones that fromJson reads.
            cityJson.put("id", cityInfo.getCityId());
            cityJson.put("city_name", cityInfo.getName());
            cityJson.put("country", cityInfo.getCountry());
            cityJson.put("country_code", cityInfo.getCode());
            cityJson.put("state", cityInfo.getState());
            cityJson.put("town", cityInfo.getTown());
            cityJson.put("placeType", cityInfo.getPlaceType());
            cityJson.put("lat", cityInfo.getLat());
            cityJson.put("lon", cityInfo.getLon());
            cityJson.put("isAuto", cityInfo.isAutoLocation());

            return cityJson.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static CityInfo fromJson(String jsonStr) {
        try {
            // The id and city_name fields are required: if either is missing, getLong or getString
            // throws and the method returns null. Other fields fall back to empty strings, to
            // false, or to 360 for lat and lon, a value outside any real latitude or longitude
            // range.
            JSONObject cityJson = new JSONObject(jsonStr);
            long id = cityJson.getLong("id");
            String cityName = cityJson.getString("city_name");
            CityInfo cityInfo = new CityInfo(id, cityName);
            cityInfo.setCountry(cityJson.optString("country"));
            cityInfo.setCode(cityJson.optString("country_code"));
            cityInfo.setLat(cityJson.optDouble("lat", 360d));
            cityInfo.setLon(cityJson.optDouble("lon", 360d));
            cityInfo.setPlaceType(cityJson.optString("placeType"));
            cityInfo.setAutoLocation(cityJson.optBoolean("isAuto", false));
            cityInfo.setTown(cityJson.optString("town"));
            cityInfo.setState(cityJson.optString("state"));
            return cityInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
