/*
 * Removes a city's stored weather in two steps: run queries the record through the given DaoHelper
 * on the current thread, and schedules a DeleteWeatherTask on the thread pool only if a record
 * exists.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.dao.helper.DaoHelper;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;

/**
 * 查询并删除天气数据的异步任务
 */
public final
class QueryAndDeleteWeatherTask implements Runnable {
    final WeatherManager weatherManager;
    final DaoHelper daoHelper;
    final Context context;
    final CityInfo cityInfo;

    public QueryAndDeleteWeatherTask(WeatherManager weatherManager, DaoHelper daoHelper
            , CityInfo cityInfo, Context context) {
        this.weatherManager = weatherManager;
        this.daoHelper = daoHelper;
        this.cityInfo = cityInfo;
        this.context = context;
    }

    public final void run() {
        DbWeatherResultBean weatherResult = daoHelper.returnQueryDataByCity(cityInfo);
        // With no record, nothing is scheduled. The delete itself uses
        // WeatherManager.getDaoHelper(context), not the daoHelper field.
        if (weatherResult != null) {
            ThreadPoolHelper.execute(new DeleteWeatherTask(weatherManager, context, weatherResult));
        }
    }
}
