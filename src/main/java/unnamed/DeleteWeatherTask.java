/*
 * Deletes one stored weather record through the shared DaoHelper when run.
 * QueryAndDeleteWeatherTask hands it to ThreadPoolHelper, so the delete runs on a pool thread.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;

final
class DeleteWeatherTask implements Runnable {
    final WeatherManager weatherManager;
    final Context context;
    final DbWeatherResultBean bean;

    DeleteWeatherTask(WeatherManager weatherManager, Context context,
            DbWeatherResultBean bean) {
        this.weatherManager = weatherManager;
        this.context = context;
        this.bean = bean;
    }

    public final void run() {
        WeatherManager.getDaoHelper(context).delete(bean);
    }

}
