/*
 * Loads a city's weather in two stages: the cached copy first, then a network fetch if the stored
 * update time is stale. A cached hit is delivered at once through onFinish and onWeatherLoaded, so
 * the caller may get a second onWeatherLoaded when the fetch succeeds. Auto-located cities are
 * handed to the loader's loadAutoLocation instead. Other cities fetch through the service, and the
 * shared loadingFlag lets overlapping loads fetch only once. loader.service must be non-null when
 * run is called, because run uses it without a check.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CityWeatherLoadTask implements Runnable {

    final WeatherLoader loader;
    final WeatherCallback callback;
    final CityInfo city;
    final AtomicBoolean loadingFlag;

    public CityWeatherLoadTask(WeatherLoader loader, WeatherCallback callback,
                                     CityInfo city, AtomicBoolean loadingFlag) {
        this.loader = loader;
        this.callback = callback;
        this.city = city;
        this.loadingFlag = loadingFlag;
    }

    @Override
    public final void run(){
        loader.service.loadCachedWeather(new WeatherApi.WeatherCallback() {
            @Override
            public void onSuccess(WeatherResultBean resultBean) {
                // Without a callback nothing is delivered, and the staleness check is skipped as
                // well.
                if (callback == null) {
                    return;
                }
                if (resultBean != null && resultBean.getWeather() != null) {
                    Log.d("w.load.M", "=======先获取缓存=====onSuccess===========");
                    callback.onFinish();
                    callback.onWeatherLoaded(WeatherUtil.applyCityInfo(city, resultBean));
                }

//                判断天气是否需要更新：距上次更新超过间隔（或时间异常、从未更新）则需要更新
                Context context = loader.context;
                CityInfo info = city;
                long lastUpdateTime;
                if (info == null) {
                    lastUpdateTime = 0L;
                } else {
                    // The last update time is read by city key. A value of 0 (never stored, or no
                    // city) forces an update below.
                    lastUpdateTime = CityIdPrefs.getLong(context,
                            "city_update_s_f_time." + CityStore.toCityKey(info), 0L);
                }
                boolean needUpdate;
                if (lastUpdateTime != 0L) {
                    long now = System.currentTimeMillis();
                    long intervalMillis;
                    if (info == null) {
                        intervalMillis = 0L;
                    } else {
                        long savedInterval = CityIdPrefs.getLong(context,
                                "city_update_interval_time." + CityStore.toCityKey(info), -1L);
                        Log.d("weather.up", "============保存的nextTime===========" + savedInterval);
                        // -1 is the default when no server interval was saved for this city.
                        if (savedInterval == -1L) {
                            // 未保存服务端间隔时，使用云控的基础小时数与随机分钟数
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            int minute = calendar.get(Calendar.MINUTE);
                            WeatherPrefs hourPrefs = WeatherPrefs.getInstance(context);
                            int defaultBaseHour = hourPrefs.getInt("weather.widget.update.base.hour", 6);
                            // The cloud value under this key overrides the local default. A
                            // non-positive result falls back to 6 hours.
                            int baseHour = hourPrefs.store.getInt(hourPrefs.appContext, "QaKHglu", defaultBaseHour);
                            if (baseHour <= 0) {
                                baseHour = 6;
                            }
                            WeatherPrefs minutePrefs = WeatherPrefs.getInstance(context);
                            int defaultRandomMin = minutePrefs.getInt("weather.widget.update.random.min", 30);
                            int randomMin = minutePrefs.store.getInt(minutePrefs.appContext, "MBbskL", defaultRandomMin);
                            if (randomMin <= 0) {
                                randomMin = 30;
                            }
                            Log.d("weather.up",
                                    baseHour + "=====云控baseHour===========云控randomMin=======" + randomMin);
                            // On the hour the random minutes are added: with 6 and 30, 6*3600000 +
                            // 30*60000 = 23400000 ms (6.5 h). At any other minute the interval is
                            // 21600000 ms (6 h).
                            if (minute == 0) {
                                Log.d("weather.up", "============整点===========");
                                intervalMillis = baseHour * 3600000L + randomMin * 60000L;
                            } else {
                                Log.d("weather.up", "============非整点===========");
                                intervalMillis = baseHour * 3600000L;
                            }
                        } else {
                            // 保存的间隔单位为秒
                            intervalMillis = savedInterval * 1000L;
                        }
                    }
                    long elapsed = now - lastUpdateTime;
                    Log.d("WeatherUtil", elapsed + "===absTime=======intervalTimeMillis=============" + intervalMillis);
                    // The data counts as fresh only when 0 <= elapsed <= interval. A last update 2
                    // h ago against a 6 h interval skips the fetch. A negative elapsed time, from
                    // a clock that was set back, counts as stale.
                    if (elapsed <= intervalMillis && elapsed >= 0L) {
                        needUpdate = false;
                    } else {
                        needUpdate = true;
                    }
                } else {
                    needUpdate = true;
                }

                if (needUpdate) {
                    // A stale city ends in one of three ways: an auto-location load, a guarded
                    // network fetch, or a return.
                    if (city.isAutoLocation()) {
                        Log.d("w.load.M", "==========需要更新======自动定位城市=======");
                        loader.loadAutoLocation(callback, city, loadingFlag);
                        return;
                    }
                    Log.d("w.load.M", "==========需要更新======普通城市城市=======");
                    if (loader.service == null) {
                        return;
                    }

                    // getAndSet(true) claims the flag atomically. A load already in progress
                    // returns here, and the fetch callbacks clear the flag again.
                    if (loadingFlag.getAndSet(true)) {
                        Log.d("w.load.M", "=========正在加载天气，返回=========");
                        return;
                    }
                    loader.service.fetchWeather(new WeatherApi.WeatherLoadCallback() {
                        @Override
                        public void onSuccess(WeatherResultBean resultBean) {
                            if (callback == null) {
                                return;
                            }
                            // A success stores the update, failure and interval times, taking
                            // nextTime from the server, then delivers the fresh weather.
                            if (resultBean != null && resultBean.getWeather() != null) {
                                Log.d("w.load.M", "=======网络加载，有城市=====onSuccess======nextTime=====" + resultBean.getNextTime());
                                UpdateTimeStore.saveUpdateTime(loader.context, city);
                                UpdateTimeStore.saveFailedUpdateTime(loader.context, city);
                                UpdateTimeStore.saveIntervalTime(loader.context, city, resultBean.getNextTime());
                                loadingFlag.set(false);
                                callback.onFinish();
                                callback.onWeatherLoaded(WeatherUtil.applyCityInfo(city, resultBean));
                                return;
                            }
                            // A network result without weather is treated as a failure with a null
                            // error.
                            onFailure((WeatherError) null);
                        }

                        @Override
                        public void onFailure(WeatherError error) {
                            if (callback == null) {
                                return;
                            }
                            Log.d("w.load.M", "=======网络加载，有城市=====onFailure===========" + error);
                            UpdateTimeStore.saveFailedUpdateTime(loader.context, city);
                            loadingFlag.set(false);
                            callback.onFinish();
                            callback.onWeatherFailed(error);

                        }
                    }, city);
                    return;
                }
                // 无需要更新
                if (resultBean == null || resultBean.getWeather() == null) {
                    // The data is fresh but the cache held no weather, so nothing has been
                    // delivered yet. The caller is finished with a failure and a null error.
                    loadingFlag.set(false);
                    callback.onFinish();
                    callback.onWeatherFailed(null);
                }
            }
        }, city);
    }
}
