/*
 * Runs one network refresh of a city's weather for the detail page and reports it to a
 * WeatherCallback. The loader's detailLoading flag lets only one such fetch run at a time: it is
 * set before the fetch and cleared on both the success and the failure path. On success the
 * update, failure and interval times are stored, then onFinish and onWeatherLoaded are called. A
 * result with no weather goes through the failure path.
 */
package unnamed;

import android.util.Log;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public final class CityWeatherDetailRefreshTask implements Runnable {

    final WeatherLoader loader;
    final WeatherCallback callback;
    final CityInfo city;


    public CityWeatherDetailRefreshTask(WeatherLoader weatherLoader, final WeatherCallback callback,
                                     final CityInfo cityInfo) {
        this.loader = weatherLoader;
        this.callback = callback;
        this.city = cityInfo;
    }

    @Override
    public final void run(){

        if (loader.service == null) return;
        // getAndSet returns the old value, so a run that starts while a fetch is still pending
        // returns here without fetching.
        if (loader.detailLoading.getAndSet(true)) {
            Log.d("w.load.M", "=====天气详情页，正在加载天气，返回=============");
            return;
        }
        loader.service.fetchWeather(new WeatherApi.WeatherLoadCallback() {
            @Override
            public void onSuccess(WeatherResultBean resultBean) {
                if (callback == null) {
                    loader.detailLoading.set(false);
                    return;
                }
                if (resultBean != null && resultBean.getWeather() != null) {
                    Log.d("w.load.M", "=====天气详情页，普通城市，走 网络 更新======onSuccess=======nextTime=====" + resultBean.getNextTime());
                    // A success stores both the success time and the failure time, and the
                    // server's nextTime becomes the saved interval for this city.
                    UpdateTimeStore.saveUpdateTime(loader.context, city);
                    UpdateTimeStore.saveFailedUpdateTime(loader.context, city);
                    UpdateTimeStore.saveIntervalTime(loader.context, city, resultBean.getNextTime());
                    loader.detailLoading.set(false);
                    callback.onFinish();
                    callback.onWeatherLoaded(WeatherUtil.applyCityInfo(city, resultBean));
                    return;
                }
                // A result without weather is reported as a failure with a null error, which also
                // clears the flag.
                onFailure((WeatherError) null);
            }

            @Override
            public void onFailure(WeatherError error) {
                if (callback == null) {
                    loader.detailLoading.set(false);
                    return;
                }
                Log.d("w.load.M", "=====天气详情页，普通城市，走 网络 更新======onFailure=======");
                UpdateTimeStore.saveFailedUpdateTime(loader.context, city);
                loader.detailLoading.set(false);
                callback.onFinish();
                callback.onWeatherFailed(error);
            }
        }, city);
    }
}
