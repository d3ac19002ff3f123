/*
 * Callback pairs for three kinds of outcome: raw response text, a weather result and a city search
 * result, each reporting failure as a WeatherError.
 */
package unnamed;

import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public interface WeatherCallbacks {


    /**
     * 字符串回调
     */
    interface StringCallback {
        void onSuccess(String result);
        void onError(WeatherError error);
    }


    /**
     * 天气回调接口
     */
    interface WeatherCallback {
        void onSuccess(WeatherResultBean weather);
        void onError(WeatherError error);
    }

    /**
     * 城市搜索回调接口
     */
    interface CityCallback {
        void onSuccess(CityResultBean cities);
        void onError(WeatherError error);
    }

}
