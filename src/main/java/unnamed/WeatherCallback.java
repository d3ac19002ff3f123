package unnamed;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * 一次获取天气数据的回调
 */
public interface WeatherCallback {

    /**
     * 获取数据前调用
     */
    void onStart();

    /**
     * 获取天气数据成功
     */
    void onWeatherLoaded(WeatherResultBean bean);

    /**
     * 获取天气数据失败
     */
    void onWeatherFailed(WeatherError errors);

    /**
     * 获取数据后调用
     */
    void onFinish();
}
