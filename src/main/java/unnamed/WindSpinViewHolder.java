/*
 * View holder for the wind detail card: on bind it gives the WeatherBean to a WindSpinView and
 * fills two labels with text built by WeatherCardMapper.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.weather.ui.WindSpinView;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

public final class WindSpinViewHolder extends WeatherViewHolder {

    private final WindSpinView windSpinView;
    private final TextView windFromView;
    private final TextView windSpeedView;
    private Context context;

    public WindSpinViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_wind_spin_view, parent, false));
        // Taken from the inflated itemView, which the later resource lookups in bindData use.
        this.context = itemView.getContext();
        windSpinView = itemView.findViewById(R.id.view_wind_spin);
        windFromView = itemView.findViewById(R.id.tv_wind_from);
        windSpeedView = itemView.findViewById(R.id.tv_wind_speed);
    }

    @Override
    public void bindData(WeatherEvent event) {
        // Returns early on a null event, weather or bean, leaving the spinner and both labels as
        // they were.
        if (event == null || event.weather == null ||
                event.weather.getWeather() == null) {
            return;
        }

        WeatherBean weatherBean = event.weather.getWeather();
        windSpinView.setData(weatherBean);
        // The detail item's title fills the wind-from format string and its value fills the
        // wind-speed format, each as a format argument of its string resource.
        WeatherDetailItem weatherDetailItem = WeatherCardMapper.buildWindDetail(itemView.getContext(), weatherBean);

        windFromView.setText(context.getResources().getString(R.string.lw_wind_from, weatherDetailItem.title));
        windSpeedView.setText(context.getResources().getString(R.string.lw_wind_speed, weatherDetailItem.value));
    }
}
