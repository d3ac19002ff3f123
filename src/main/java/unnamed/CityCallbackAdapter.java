/*
 * Adapts a search callback so that both outcomes reach the WeatherApi.CityResultCallback on the
 * main thread, by posting each one through the manager's mainHandler.
 */
package unnamed;

import com.weathersdk.weather.domain.model.city.CityResultBean;

/**
 * 将 WeatherCallbacks.CityCallback 的结果切换到主线程，转交给 WeatherApi.CityResultCallback
 */
 public final class CityCallbackAdapter implements WeatherCallbacks.CityCallback {
    final WeatherManager weatherManager;
    final WeatherApi.CityResultCallback callback;

    public CityCallbackAdapter(WeatherManager weatherManager,
            WeatherApi.CityResultCallback callback) {
        this.weatherManager = weatherManager;
        this.callback = callback;
    }

    @Override
    public final void onError( final WeatherError error) {
        // The post returns at once, and the error is delivered later, after any messages already
        // queued on the main looper.
        weatherManager.mainHandler.post(new Runnable() {
            public final void run() {
                callback.onError(error);
            }
        });
    }

    @Override
    public final void onSuccess(final CityResultBean result) {
        weatherManager.mainHandler.post(new Runnable() {
            public final void run() {
                callback.onSuccess(result);
            }
        });
    }
} // CityCallbackAdapter
