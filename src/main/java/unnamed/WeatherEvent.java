/*
 * An event carrying weather data in one of three forms: a payload with a type, a result with a
 * title and summary, or a result with a city and a type. Fields that the chosen constructor does
 * not set stay null.
 */
package unnamed;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public final class WeatherEvent {
    public Object payload;
    public int type;
    public WeatherResultBean weather;
    public CityInfo cityInfo;
    public String title;
    public String summary;

    public WeatherEvent(Object payload, int type) {
        this.payload = payload;
        this.type = type;
    }

    public WeatherEvent(WeatherResultBean bean, String title, String summary) {
        this.weather = bean;
        // The title and summary form always has type 3.
        this.type = 3;
        this.title = title;
        this.summary = summary;
    }

    public WeatherEvent(WeatherResultBean bean, CityInfo cityInfo, int type) {
        this.weather = bean;
        this.cityInfo = cityInfo;
        this.type = type;
    }
}
