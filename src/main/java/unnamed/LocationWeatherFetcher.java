/*
 * Serves weather from the local database instead of the network: fetchWeather asks WeatherManager
 * for the cached record of the city and forwards it. A cache miss arrives as onSuccess(null), and
 * onError is never called here.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * 本地缓存天气加载器
 */
 public final class LocationWeatherFetcher extends BaseWeatherFetcher {
    private Context context;

    public LocationWeatherFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final void fetchWeather(final   WeatherCallback callback, final CityInfo cityInfo, BasicModel basicModel) {
        // The base method is a no-op, so this call has no effect.
        super.fetchWeather(callback, cityInfo, basicModel);
        WeatherManager.getInstance().loadCachedWeather(context, new WeatherApi.WeatherCallback() {
            public final void onSuccess( WeatherResultBean weatherResultBean) {
                callback.onSuccess(weatherResultBean);
            }
        }, cityInfo);
    }
} // LocationWeatherFetcher
