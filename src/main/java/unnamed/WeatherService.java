package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;

/**
 * The weather service the loader talks to. WeatherLoader sets context, manager and basicModel
 * once a server address is known; until then every request is dropped.
 */
public final class WeatherService {
    private static WeatherService instance;
    public Context context;
    public WeatherManager manager;
    public BasicModel basicModel;

    public static synchronized WeatherService getInstance() {
        if (instance == null) {
            instance = new WeatherService();
        }
        return instance;
    }

    private boolean ready() {
        return context != null && manager != null;
    }

    /**
     * Weather for the located city (force: locate first), falling back to the stored result.
     */
    public void requestWeather(WeatherApi.WeatherLoadCallback callback, CityInfo city, boolean force) {
        if (ready()) {
            manager.getWeather(context, city, callback, basicModel, force);
        }
    }

    /**
     * Weather for a chosen city from the server; errors are passed on.
     */
    public void fetchWeather(WeatherApi.WeatherLoadCallback callback, CityInfo city) {
        if (ready()) {
            manager.getWeatherWithFallback(context, city, callback, basicModel, false);
        }
    }

    public void loadCachedWeather(WeatherApi.WeatherCallback callback, CityInfo city) {
        if (ready()) {
            manager.loadCachedWeather(context, callback, city);
        }
    }

    /**
     * Cities whose names match the query, delivered on the main thread.
     */
    public void searchCity(String query, WeatherApi.CityResultCallback callback) {
        if (ready()) {
            new CitySearchFetcher(context).searchCity(new CityCallbackAdapter(manager, callback), query, basicModel);
        }
    }
}
