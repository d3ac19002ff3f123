package unnamed;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * The callbacks of the weather service (WeatherService, WeatherManager).
 */
public final class WeatherApi {

    /**
     * A located city, with or without coordinates.
     */
    public interface CityInfoCallback {
        void onResult(CityInfo cityInfo);
    }

    /**
     * One weather load; WeatherManager reports failures as onError, the loaders name it onFailure.
     */
    public interface WeatherLoadCallback {
        void onSuccess(WeatherResultBean result);

        void onFailure(WeatherError error);

        default void onError(WeatherError error) {
            onFailure(error);
        }
    }

    /**
     * A cached result, null when none is stored.
     */
    public interface WeatherCallback {
        void onSuccess(WeatherResultBean result);
    }

    /**
     * A cached result under the widget's name for it.
     */
    public interface CacheCallback extends WeatherCallback {
        void onWeatherLoaded(WeatherResultBean result);

        @Override
        default void onSuccess(WeatherResultBean result) {
            onWeatherLoaded(result);
        }
    }

    /**
     * A city search, delivered on the main thread.
     */
    public interface CityResultCallback {
        void onSuccess(CityResultBean result);

        void onError(WeatherError error);
    }
}
