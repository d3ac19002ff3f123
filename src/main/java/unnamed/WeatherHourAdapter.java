/*
 * Shows a horizontal list of hourly forecasts, one inflated view per Hour24WthBean. The caller
 * sets hours, astronomy and highlightCurrent directly on the fields before the list binds. Each
 * bind picks an opacity and a "just now" label from the hour's isTimeOut value and draws an icon,
 * hour, precipitation and converted temperature.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;

import java.util.List;
import java.util.Locale;

public final class WeatherHourAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible and read by the inner holder for resources and conversions.
     */
    Context context;
    public AstronomyBean astronomy;
    public List<Hour24WthBean> hours;
    /**
     * When false, every hour is drawn at half opacity with a clock label.
     */
    public boolean highlightCurrent;

    public WeatherHourAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HourViewHolder hourViewHolder = (HourViewHolder) holder;
        // hours is never null here, because getItemCount returns 0 while it is null.
        Hour24WthBean hourWeather = this.hours.get(position);
        // With highlighting on, isTimeOut 0 is full opacity with "just now", 1 is full opacity
        // with a clock label, and any other value is half opacity.
        if (this.highlightCurrent) {
            if (hourWeather.getIsTimeOut() == 0) {
                hourViewHolder.bind(hourWeather, 1.0f, true, this.astronomy);
            } else if (hourWeather.getIsTimeOut() == 1) {
                hourViewHolder.bind(hourWeather, 1.0f, false, this.astronomy);
            } else {
                hourViewHolder.bind(hourWeather, 0.5f, false, this.astronomy);
            }
        } else {
            hourViewHolder.bind(hourWeather, 0.5f, false, this.astronomy);
        }
    }

    @Override
    public final int getItemCount() {
        return this.hours != null ? this.hours.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        return new HourViewHolder(LayoutInflater.from(this.context).inflate(R.layout.sl_weather_detail_hour_view, parent, false));
    }

    /**
     * An inner class, not a static one, so it can reach the adapter's context.
     */
    final class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView hour;
        private TextView prec;
        private TextView temp;

        public HourViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.hour = (TextView) itemView.findViewById(R.id.hour);
            this.prec = (TextView) itemView.findViewById(R.id.prec);
            this.temp = (TextView) itemView.findViewById(R.id.temp);
            itemView.setOnClickListener(this);
        }

        public final void bind(Hour24WthBean hourWeather, float alpha, boolean current, AstronomyBean astronomy) {
            int iconId = WeatherIconResolver.getIconResId(WeatherHourAdapter.this.context, WeatherHourAdapter.this.context.getResources(), hourWeather.getCode());
            // When no icon resolves, the image from an earlier bind of a recycled view stays.
            if (iconId > 0) {
                this.icon.setImageResource(iconId);
            }
            if (current) {
                // The label may be long, so it scrolls as a marquee.
                this.hour.setText(R.string.time_ago_just_now);
                WeatherUtil.setMarquee(this.hour);
            } else {
                // Hour 7 becomes "7:00".
                this.hour.setText(String.format(Locale.US, "%d:00", Integer.valueOf(hourWeather.getHour())));
            }
            // Zero shows an empty label. 40 shows "40%".
            if (hourWeather.getPrec() != 0) {
                this.prec.setText(String.format(Locale.US, "%d%%", Integer.valueOf(hourWeather.getPrec())));
            } else {
                this.prec.setText("");
            }
            // The temperature is converted to the chosen unit, so 21 is shown as "21°".
            this.temp.setText(String.format(Locale.US, "%d\u00b0", Integer.valueOf(TemperatureUnitUtils.convertTemperature(WeatherHourAdapter.this.context, hourWeather.getTemp()))));
            // With sunrise and sunset known, the hour and precipitation text turn white. Otherwise
            // they keep whatever color they had.
            if (astronomy != null && astronomy.getSunrise() != null && astronomy.getSunset() != null) {
                WeatherUtil.isInDaylight(astronomy, hourWeather.getHour());
                this.hour.setTextColor(WeatherHourAdapter.this.context.getResources().getColor(R.color.white));
                this.prec.setTextColor(WeatherHourAdapter.this.context.getResources().getColor(R.color.white));
            }
            // One alpha applies to all four views, so a row dims as a whole.
            this.icon.setAlpha(alpha);
            this.hour.setAlpha(alpha);
            this.prec.setAlpha(alpha);
            this.temp.setAlpha(alpha);
        }

        @Override
        public final void onClick(View v) {
        }
    }
}
