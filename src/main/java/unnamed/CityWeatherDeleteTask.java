package unnamed;

import android.content.Context;
import android.util.Log;

import com.weathersdk.weather.dao.helper.DaoHelper;
import com.weathersdk.weather.domain.model.city.CityInfo;

/**
 * Deletes the stored weather of one city. A cityId of 0 or an uninitialised service skips the
 * delete, which is otherwise handed to the thread pool.
 */
public final class CityWeatherDeleteTask implements Runnable {

    final WeatherLoader loader;

    final CityInfo city;


    public CityWeatherDeleteTask(WeatherLoader weatherLoader, final CityInfo cityInfo) {
        this.loader = weatherLoader;
        this.city = cityInfo;
    }


    @Override
    public final void run() {

        // 删除指定城市天气记录
        if (loader.service != null && city != null) {
            Log.d("w.load.M", "========deleteWeatherInfoByCity==========" + city.getName());
            WeatherService weatherService = loader.service;
            CityInfo info = city;
            if (weatherService.context == null || weatherService.manager == null || info == null
                    || info.getCityId() == 0L) {
                return;
            }
            WeatherManager manager = weatherService.manager;
            Context appContext = weatherService.context;
            DaoHelper helper = WeatherManager.getDaoHelper(appContext);
            ThreadPoolHelper.execute(new QueryAndDeleteWeatherTask(manager, helper, info, appContext));
        }

    }
}
