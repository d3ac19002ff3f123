/*
 * View holder that inflates the sun and moon detail layout and, on bind, passes the event's
 * WeatherBean to its SunMoonView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldario.weather.ui.SunMoonView;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

public final class SunMoonViewHolder extends WeatherViewHolder {
    private final SunMoonView sunMoonView;

    public SunMoonViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_sun_moon_view, parent, false));
        sunMoonView = itemView.findViewById(R.id.view_sun_moon);
    }

    @Override
    public void bindData(WeatherEvent event) {
        // Returns without touching the view when the event, its weather or the bean is null, so
        // the view keeps whatever it last showed.
        if (event == null || event.weather == null ||
                event.weather.getWeather() == null) {
            return;
        }
        WeatherBean weatherBean = event.weather.getWeather();
        sunMoonView.setData(weatherBean);
    }
}
