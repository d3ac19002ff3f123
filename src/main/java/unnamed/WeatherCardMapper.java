/*
 * Builds today's card and the wind detail row from weather results. Missing parts become null
 * fields rather than errors.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public final class WeatherCardMapper {
    public static TodayWeatherCard buildTodayCard(Context context, WeatherResultBean weatherResultBean) {
        TodayWeatherCard todayWeatherCard = null;
        // A null result or weather gives a null card.
        if (!(weatherResultBean == null || weatherResultBean.getWeather() == null)) {
            WeatherBean weather = weatherResultBean.getWeather();
            todayWeatherCard = new TodayWeatherCard();
            if (weather != null) {
                int iconId = WeatherIconResolver.getIconResId(context, context.getResources(), weather.getConvertCode());
                Drawable icon = null;
                // A resolved id of zero or less leaves the icon null.
                if (iconId > 0) {
                    icon = context.getResources().getDrawable(iconId);
                }
                todayWeatherCard.icon = icon;
            }
            // Stored as getTemp returns it, with no TemperatureUnitUtils conversion, unlike the
            // range below.
            todayWeatherCard.temperature = weather.getTemp();
            weather.getDailyDesc();
            todayWeatherCard.description = weather.getDailyDesc();
            List<ForecastBean> forecastList = weather.getForecast();
            // The range is filled only when there are at least five forecast entries. Otherwise
            // temperatureRange stays null.
            if (forecastList != null && forecastList.size() >= 5) {
                ForecastBean todayForecast = forecastList.get(0);
                // Entry 0 is used as today. Max comes before min in the formatted string.
                todayWeatherCard.temperatureRange = context.getString(R.string.temperature_range, new Object[]{Integer.valueOf(TemperatureUnitUtils.convertTemperature(context, todayForecast.getMax())), Integer.valueOf(TemperatureUnitUtils.convertTemperature(context, todayForecast.getMin()))});
            }
            todayWeatherCard.city = weatherResultBean.getCity();
        }
        return todayWeatherCard;
    }

    /**
     * Returns null for null weather. A missing wind leaves value null but still sets the icon and
     * title.
     */
    public static WeatherDetailItem buildWindDetail(Context context, WeatherBean weatherBean) {
        if (weatherBean == null) {
            return null;
        }
        WeatherDetailItem windWeatherDetailItem = new WeatherDetailItem();
        WindBean windBean = weatherBean.getWind();
        String windSpeed = null;
        if (windBean != null) {
            NumberFormat format = WeatherUtil.getNumberFormat();
            String unit = WeatherUtil.getSpeedUnit(context);
            // The formatted speed and the unit are joined by one space, for example speed 12 and
            // unit u give "12 u".
            windSpeed = String.format(Locale.US, "%s %s", new Object[]{format.format(windBean.getSpeed()), unit});
        }
        windWeatherDetailItem.value = windSpeed;
        windWeatherDetailItem.icon = context.getResources().getDrawable(R.drawable.weather_wind);
        // The title holds the direction text, not a fixed label.
        windWeatherDetailItem.title = WeatherUtil.getWindDirectionText(context, weatherBean.getWind());
        return windWeatherDetailItem;
    }
}
