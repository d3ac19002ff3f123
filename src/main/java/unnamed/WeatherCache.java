package unnamed;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * The detail screen's reads of the stored weather (WeatherLoader.updateWeatherCache).
 */
public final class WeatherCache {

    public interface Callback extends WeatherApi.WeatherCallback {
        void onResult(WeatherResultBean result);

        @Override
        default void onSuccess(WeatherResultBean result) {
            onResult(result);
        }
    }
}
