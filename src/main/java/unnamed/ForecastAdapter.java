/*
 * Binds one row per entry of forecasts: the weekday name from the parsed date, a weather icon, and
 * the converted high and low temperatures. The owner fills the public weather and forecasts fields
 * and then notifies; with forecasts null the list is empty.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The forecast rows after today: weekday, icon and high/low. ForecastViewHolder sets weather and
 * forecasts before notifying.
 */
public final class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.Holder> {
    private final Context context;
    public WeatherBean weather;
    public List<ForecastBean> forecasts;

    public ForecastAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's layout params without adding
        // it to the parent here.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_weather_forecast_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ForecastBean forecast = forecasts.get(position);
        // The pattern EEEE in the default locale gives the full weekday name, for example Monday.
        holder.day.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(TemperatureUnitUtils.parseDate(forecast.getDate())));
        // A day without a code of its own (-1) shows the current weather's.
        int code = forecast.getCode() == -1 && weather != null ? weather.getCode() : forecast.getCode();
        // Only a positive resource id is set; otherwise the image view keeps what it showed
        // before.
        int icon = WeatherIconResolver.getIconResId(context, context.getResources(), code);
        if (icon > 0) {
            holder.icon.setImageResource(icon);
        }
        // The format string receives the maximum first and the minimum second, each converted by
        // TemperatureUnitUtils.
        holder.range.setText(context.getString(R.string.temperature_range,
                TemperatureUnitUtils.convertTemperature(context, forecast.getMax()), TemperatureUnitUtils.convertTemperature(context, forecast.getMin())));
    }

    @Override
    public int getItemCount() {
        return forecasts == null ? 0 : forecasts.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView day;
        final ImageView icon;
        final TextView range;

        /**
         * Finds the three views once per holder, so binding does no view lookups.
         */
        Holder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.tv_forecast_day);
            icon = (ImageView) itemView.findViewById(R.id.iv_forecast_icon);
            range = (TextView) itemView.findViewById(R.id.tv_forecast_range);
        }
    }
}
