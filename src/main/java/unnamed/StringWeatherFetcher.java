/*
 * Turns caller-supplied JSON into weather without a network request: parseWeather parses it,
 * applies the same normalization as network results, starts a background save and reports to the
 * callback on the calling thread.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BaseModel;
import com.weathersdk.weather.domain.model.DataBean;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * 从字符串解析天气数据
 */
public final class StringWeatherFetcher
        extends BaseWeatherFetcher
{
    private Context context;

    public StringWeatherFetcher(Context context) {
        this.context = context;
    }

    public final void parseWeather( WeatherApi.WeatherLoadCallback callback, String jsonString) {
        BaseModel<DataBean<WeatherResultBean>> response = gson.fromJson(jsonString,
                new TypeReference<BaseModel<DataBean<WeatherResultBean>>>() {
                }.type);

        if (response == null) {
            callback.onError(new WeatherError(1000, "未知错误"));
        } else if (response.getData() == null || response.getData().getResult() == null) {
            callback.onError(new WeatherError(1002, "服务器异常"));
        } else {
            WeatherResultBean result = parseWeatherResult(context, response.getData());
            // The save runs on the thread pool with a new, empty CityInfo, so onSuccess below can
            // fire before the record is written.
            WeatherManager.getInstance().saveWeather(context,result,new CityInfo());

            callback.onSuccess(result);
        }
    }
} // StringWeatherFetcher
