/*
 * Copies a network weather result into the matching database beans. The result is always copied
 * when non-null; its weather becomes a DbWeatherBean whose astronomy, atmosphere, warning and wind
 * children are built only when present and carry the weather id as their first argument. Forecast
 * and hourly entries are copied into fresh lists.
 */
package unnamed;

import com.weathersdk.weather.domain.model.db.weather.DbAstronomyBean;
import com.weathersdk.weather.domain.model.db.weather.DbAtmosphereBean;
import com.weathersdk.weather.domain.model.db.weather.DbForecastBean;
import com.weathersdk.weather.domain.model.db.weather.DbHour24WthBean;
import com.weathersdk.weather.domain.model.db.weather.DbWarnBean;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherBean;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.db.weather.DbWindBean;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WarnBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.util.ArrayList;
import java.util.List;

public final class WeatherDbMapper {
    /**
     * Returns null only for a null input.
     */
    public static DbWeatherResultBean toDbBean(WeatherResultBean weatherResultBean) {
        if (weatherResultBean == null) {
            return null;
        }
        // Constructor arguments are positional, so their order must match the DbWeatherResultBean
        // constructor; the first argument is passed as null.
        DbWeatherResultBean dbWeatherResultBean = new DbWeatherResultBean(null, weatherResultBean.getCityId(), weatherResultBean.getPubdate(), weatherResultBean.getTimeOut(), weatherResultBean.getNextTime(), weatherResultBean.getCity(), weatherResultBean.getTown(), weatherResultBean.getState(), weatherResultBean.getCountry(), weatherResultBean.getRegion(), weatherResultBean.getShowSource(), weatherResultBean.getWeatherid(), weatherResultBean.getCncode(), weatherResultBean.getCurrentTime(), weatherResultBean.getUtc());
        WeatherBean weather = weatherResultBean.getWeather();
        // With no weather, the result is returned with its weather field unassigned.
        if (weather == null) {
            return dbWeatherResultBean;
        }
        // The weather id is boxed here and again for each child below; a weather with id 7 gives
        // astronomy, atmosphere, warning and wind beans that all start with 7.
        DbWeatherBean dbWeatherBean = new DbWeatherBean(Long.valueOf(weather.getId()), weather.getAtmosphereid(), weather.getAstronomyid(), weather.getWarnid(), weather.getWindid(), weather.getTemp(), weather.getFeels_like(), weather.getUv_index(), weather.getUv_desc(), weather.getMax(), weather.getMin(), weather.getCode(), weather.getConvertCode(), weather.getDescription(), weather.getDate(), weather.getDailyDesc());
        dbWeatherResultBean.weather = dbWeatherBean;
        AstronomyBean astronomy = weather.getAstronomy();
        if (astronomy != null) {
            dbWeatherBean.astronomy = new DbAstronomyBean(Long.valueOf(weather.getId()), astronomy.getSunrise(), astronomy.getSunset());
        }
        AtmosphereBean atmosphere = weather.getAtmosphere();
        if (atmosphere != null) {
            dbWeatherBean.atmosphere = new DbAtmosphereBean(Long.valueOf(weather.getId()), atmosphere.getHumidity(), atmosphere.getVisibility());
        }
        // The list is assigned even when the source is null or empty, so the database bean holds
        // an empty list rather than null.
        List<DbForecastBean> forecastList = new ArrayList<>();
        if (weather.getForecast() != null && weather.getForecast().size() != 0) {
            for (ForecastBean forecastBean : weather.getForecast()) {
                // Each entry gets null as its first argument and keeps its own forecastid as the
                // second, instead of the weather id.
                forecastList.add(new DbForecastBean(null, forecastBean.getForecastid(), forecastBean.getMax(), forecastBean.getMin(), forecastBean.getDay(), forecastBean.getDate(), forecastBean.getCode(), forecastBean.getWspd(), forecastBean.getDirection(), forecastBean.getDaycode(), forecastBean.getNightcode()));
            }
        }
        dbWeatherBean.forecast = forecastList;
        // Handled like the forecast list: always assigned, possibly empty.
        List<DbHour24WthBean> hourlyList = new ArrayList<>();
        if (weather.getHour24_wth() != null && weather.getHour24_wth().size() != 0) {
            for (Hour24WthBean hour24WthBean : weather.getHour24_wth()) {
                // Each hourly entry likewise gets a null first argument and its own hour24wthid,
                // with the timeout flag last.
                hourlyList.add(new DbHour24WthBean(null, hour24WthBean.getHour24wthid(), hour24WthBean.getTemp(), hour24WthBean.getCode(), hour24WthBean.getPrec(), hour24WthBean.getWspd(), hour24WthBean.getDirection(), hour24WthBean.getHour(), hour24WthBean.getIsTimeOut()));
            }
        }
        dbWeatherBean.hour24_wth = hourlyList;
        WarnBean warn = weather.getWarn();
        if (warn != null) {
            // Title, description, start and end hours and both image URLs are copied in the order
            // the constructor expects.
            dbWeatherBean.warn = new DbWarnBean(Long.valueOf(weather.getId()), warn.getCode(), warn.getTitle(), warn.getDesc(), warn.getStartHour(), warn.getEndHour(), warn.getIconUrl(), warn.getBgUrl());
        }
        WindBean wind = weather.getWind();
        if (wind != null) {
            dbWeatherBean.wind = new DbWindBean(Long.valueOf(weather.getId()), wind.getSpeed(), wind.getDirection(), wind.getCardinal());
        }
        return dbWeatherResultBean;
    }
}
