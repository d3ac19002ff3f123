/*
 * Fetches weather for a city and reports it to a caller-supplied callback. fetchWeather builds the
 * URL from the configured base URL and weather path, enqueues the call with a
 * WeatherResponseHandler and adds it to pendingRequests. The success path parses the JSON with
 * gson, stores the update time for the current part of the day, saves the result through
 * WeatherManager and only then calls the callback.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BaseModel;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.DataBean;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.Calendar;

public final class WeatherFetcher extends BaseWeatherFetcher {
    Context context;

    public WeatherFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final void fetchWeather(final WeatherCallbacks.WeatherCallback callback, final CityInfo cityInfo, BasicModel basicModel) {
        // With no callback, no request is made at all.
        if (callback == null) {
            return;
        }
        HttpCall httpCall = getHttpClient().newCall(new HttpRequest.HttpRequestBuilder().url(RequestUtils.buildUrl(this.context, ApiConfig.getBaseUrl() + ApiConfig.weatherDataPath, null, null, cityInfo, basicModel)).build());
        httpCall.enqueue(new WeatherResponseHandler(new WeatherCallbacks.StringCallback() {
            @Override
            public final void onError(WeatherError error) {
                callback.onError(error);
            }

            @Override
            public final void onSuccess(String json) {
                BaseModel<DataBean<WeatherResultBean>> response = WeatherFetcher.this.gson.fromJson(json, new TypeReference<BaseModel<DataBean<WeatherResultBean>>>(){}.type);
                if (response == null) {
                    callback.onError(new WeatherError(1000, "未知错误"));
                    return;
                }
                // Code 1002 covers a parsed reply without data or result, while 1000 above covers
                // JSON that parsed to null.
                if (response.getData() == null || response.getData().getResult() == null) {
                    callback.onError(new WeatherError(1002, "服务器异常"));
                    return;
                }
                WeatherResultBean weatherResult = WeatherFetcher.parseWeatherResult(WeatherFetcher.this.context, response.getData());
                Context context = WeatherFetcher.this.context;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Field 11 is Calendar.HOUR_OF_DAY, 0 to 23.
                int hour = calendar.get(11);
                // remember the update time for the morning, afternoon or evening slot
                if (hour >= 6 && hour < 12) {
                    // Each slot stores the current epoch milliseconds as text.
                    PrefsUtils.putString(context, "weather_location_hour1", System.currentTimeMillis() + "");
                } else if (hour < 12 || hour >= 18) {
                    // Hours 6 to 11 write hour1, 12 to 17 reach the else and write hour2, 18 to 23
                    // write hour3; hours 0 to 5 enter this branch but fail the inner test, so
                    // nothing is stored. For example hour 3 stores nothing and hour 14 stores
                    // hour2.
                    if (hour >= 18 && hour < 24) {
                        PrefsUtils.putString(context, "weather_location_hour3", System.currentTimeMillis() + "");
                    }
                } else {
                    PrefsUtils.putString(context, "weather_location_hour2", System.currentTimeMillis() + "");
                }
                // Saving happens before the callback, so stored data is current when the caller is
                // notified.
                WeatherManager.getInstance().saveWeather(WeatherFetcher.this.context, weatherResult, cityInfo);
                callback.onSuccess(weatherResult);
            }
        }));
        this.pendingRequests.add(httpCall);
    }
}
