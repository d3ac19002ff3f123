/*
 * Fills the weather detail card for humidity, visibility, wind speed and direction, and sunrise
 * and sunset times. Every bind first resets all six texts to --, then overwrites each one only
 * when its data is present in the event's weather. Numbers use one shared formatter limited to two
 * decimals. The unit words after visibility and wind speed come from the event's summary and title
 * fields.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class WindHumidityViewHolder extends WeatherViewHolder {
    private Context context;

    private TextView humidityText;
    private TextView visibilityText;
    private TextView windSpeedText;
    private TextView windDirectionText;
    private TextView sunriseText;
    private TextView sunsetText;

    private View windLayout;
    private View humidityLayout;
    private View visibilityLayout;

    /**
     * Per-holder formatter for sunrise and sunset, giving 24-hour hours and minutes.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Static, so one formatter is shared by all instances; it prints at most two decimals, e.g.
     * 9.656 as 9.66.
     */
    public static NumberFormat numberFormat;
    static {
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    public WindHumidityViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_hv_view, parent, false));
        this.context = context;
        Log.i("WDHW", "wind and humidity: init");
        View view = itemView;
        humidityText = (TextView) view.findViewById(R.id.tv_humidity);
        visibilityText = (TextView) view.findViewById(R.id.tv_visibility);
        windSpeedText = (TextView) view.findViewById(R.id.tv_wind_speed);
        windDirectionText = (TextView) view.findViewById(R.id.tv_wind_direction);
        windLayout = view.findViewById(R.id.rl_wind);
        humidityLayout = view.findViewById(R.id.rl_humidity);
        visibilityLayout = view.findViewById(R.id.rl_visibility);
        sunriseText = (TextView) view.findViewById(R.id.tv_sunrise_time);
        sunsetText = (TextView) view.findViewById(R.id.tv_sunset_time);
    }

    @Override
    public void bindData(WeatherEvent event) {
        // Clear texts first so missing data shows "--" rather than texts from an earlier bind.
        humidityText.setText("--");
        visibilityText.setText("--");
        windSpeedText.setText("--");
        windDirectionText.setText("--");
        sunriseText.setText("--");
        sunsetText.setText("--");
        if (event == null || event.weather == null) {
            return;
        }
        WeatherBean weatherBean = event.weather.getWeather();
        if (weatherBean == null) {
            return;
        }
        AtmosphereBean atmosphereBean = weatherBean.getAtmosphere();
        if (atmosphereBean != null) {
            float humidity = atmosphereBean.getHumidity();
            // A humidity of exactly 0 shows --, as does a visibility of 0 on the next line.
            humidityText.setText(humidity != 0 ? humidity + "%" : "--");
            double visibility = atmosphereBean.getVisibility();
            // The event's summary is appended as the visibility unit after a space, e.g. 9.66
            // followed by that text.
            visibilityText.setText(visibility != 0 ? numberFormat.format(visibility) + " " + event.summary : "--");
        }
        WindBean windBean = weatherBean.getWind();
        if (windBean != null) {
            // Speed is shown even when it is 0, followed by the event's title as its unit.
            windSpeedText.setText(String.format(Locale.US, "%s %s", numberFormat.format(windBean.getSpeed()), event.title));
            int direction = windBean.getDirection();
            // Bearings outside 0 to 360 show --; inside that range, 0 and 360 map to north.
            if (direction >= 0 && direction <= 360) {
                windDirectionText.setText(WeatherUtil.getCompassDirection(context, windBean.getDirection()));
            } else {
                windDirectionText.setText("--");
            }
        }
        AstronomyBean astronomyBean = weatherBean.getAstronomy();
        if (astronomyBean != null) {
            String sunriseDateStr = null;
            try {
                // A null or unparsable time leaves the string null, and the text stays at --.
                sunriseDateStr = timeFormat.format(TemperatureUnitUtils.parseDate(astronomyBean.getSunrise()));
            } catch (Exception e) {

            }
            sunriseText.setText(TextUtils.isEmpty(sunriseDateStr) ? "--" : sunriseDateStr);
            String sunsetDateStr = null;
            try {
                // Handled like sunrise: any failure keeps the sunset text at --.
                sunsetDateStr = timeFormat.format(TemperatureUnitUtils.parseDate(astronomyBean.getSunset()));
            } catch (Exception e) {

            }
            sunsetText.setText(TextUtils.isEmpty(sunsetDateStr) ? "--" : sunsetDateStr);
        }
    }
}
