/*
 * Shared base for the fetchers: it holds a JSON parser, one lazily created HTTP client shared by
 * all subclasses, and a static step that normalizes a parsed weather result before it is saved or
 * handed out. Subclasses override whichever of the two no-op entry points they serve, fetchWeather
 * or searchCity, and run their own requests. StringWeatherFetcher passes its parsed data through
 * parseWeatherResult.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.DataBean;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WarnBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 基础天气数据获取类 - 提供通用的网络请求功能
 */
public abstract class BaseWeatherFetcher implements WeatherCallbacks {
    /**
     * Each fetcher instance has its own parser, which subclasses use with a TypeReference to turn
     * response text into model beans.
     */
    protected GsonParser gson = new GsonParser();
    protected List<HttpCall> pendingRequests = new ArrayList<>();
    /**
     * Static, so every fetcher instance shares the one client that getHttpClient creates.
     */
    private static HttpClient httpClient;


    /**
     * 根据给定的天气数据结果，设置默认值并格式化天气数据。
     * 此方法会处理天气信息的默认补全、时区调整、警报时间段设置等，确保天气数据的完整性和准确性。
     *
     * @param context 上下文对象，用于访问应用资源
     * @param data 数据包装对象，包含天气结果和其他相关数据
     * @return 处理并格式化后的天气结果对象
     */
    protected static WeatherResultBean parseWeatherResult(Context context, DataBean data) {
        // The data's log id becomes the result's weatherid, so each normalized result carries the
        // id of the response it came from.
        long currentTimeMillis = data.getLogId();

        // The unchecked cast assumes the DataBean was parsed with WeatherResultBean as its result
        // type, as StringWeatherFetcher does.
        WeatherResultBean result = (WeatherResultBean) data.getResult();

        // 增加logId
        result.setWeatherid(currentTimeMillis);

        WeatherBean current = result.getWeather();
        // With no current weather, the result is returned with only the weatherid set.
        if (current != null) {
            // 本地默认天气描述
            current.setDailyDesc(WeatherUtils.getWeatherText(context, result));
            // 转换对应的天气代码
            current.setConvertCode(WeatherUtils.adjustForDaylight(result, current.getCode()));


            // 获取原始时区信息
            Calendar originalCalendar = WeatherUtils.parseUtcOffset(result.getUtc());
            // The hour comes from the Calendar built from the result's utc field rather than from
            // the device clock.
            int currentHour = originalCalendar.get(Calendar.HOUR_OF_DAY);

            // 处理24小时天气数据，使其正确显示
            List<Hour24WthBean> hourlyForecast = current.getHour24_wth();
            if (hourlyForecast != null && hourlyForecast.size() != 0) {
                // Entries before the first one whose hour equals the current hour get -1, matching
                // entries get 0, and later ones get 1. For example, current hour 14 and hours 12,
                // 13, 14, 15 give -1, -1, 0, 1. If no hour matches, isFirst never clears and every
                // entry gets -1.
                boolean isFirst = true;
                for (Hour24WthBean hourWeather : hourlyForecast) {
                    if (hourWeather != null) {
                        // 根据当前时间标记过期数据
                        if (isFirst && (currentHour > hourWeather.getHour() || currentHour < hourWeather.getHour())) {
                            hourWeather.setIsTimeOut(-1);
                        } else {
                            if (currentHour == hourWeather.getHour()) {
                                hourWeather.setIsTimeOut(0);
                            } else {
                                hourWeather.setIsTimeOut(1);
                            }
                            isFirst = false;
                        }
                    }
                }
            }

            // 确保警告信息完整
            WarnBean warning = current.getWarn();
            // Only a warning with a non-zero code or a description is touched. If either of its
            // hours is -1, both are reset together to the 4 to 10 window, so a half-set range is
            // overwritten.
            if (warning != null && (warning.getCode() != 0 || !TextUtils.isEmpty(warning.getDesc()))) {
                if (warning.getStartHour() == -1 || warning.getEndHour() == -1) {
                    warning.setStartHour(4);
                    warning.setEndHour(10);
                }
            }

            // 确保预测包含最大最小温度
            List<ForecastBean> forecastList = current.getForecast();
            if (forecastList != null && forecastList.size() != 0) {
                for (ForecastBean dailyForecast : forecastList) {
                    // 如果未来几天没有最大或最小温度，使用当天的最大和最小温度
                    if (dailyForecast.getMax() == -1000) {
                        dailyForecast.setMax(current.getMax());
                    }
                    if (dailyForecast.getMin() == -1000) {
                        dailyForecast.setMin(current.getMin());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Creates the client on first use and returns the same one on every later call.
     */
    protected static HttpClient getHttpClient() {
        if(httpClient==null) {
            httpClient = new HttpClient();
            httpClient.newBuilder().timeout(20000L, TimeUnit.SECONDS);
        }
        return httpClient;
    }

    /**
     * No-op defaults: a subclass overrides only the entry point it supports, and calling the other
     * one does nothing and never invokes the callback.
     */
    public void fetchWeather(WeatherCallback callback, CityInfo cityInfo,BasicModel basicModel){
    }

    public void searchCity(CityCallback callback, String query, BasicModel basicModel){

    }
}
