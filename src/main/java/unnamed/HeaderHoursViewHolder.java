/*
 * Builds the top card of the weather detail list: current temperature, description, today's high
 * and low, and a horizontal list of hourly forecasts. The constructor can place a caller-supplied
 * view into the background frame. bindData fills texts from the event's weather and hands the
 * hours to WeatherHourAdapter. It then scrolls to the first hour not yet passed and sets the range
 * text from the first forecast day.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.util.Date;
import java.util.List;

public final class HeaderHoursViewHolder extends WeatherViewHolder {
    private final Context context;

    private View hourRoot;
    private RecyclerView hoursList;
    private WeatherHourAdapter hourAdapter;
    private TextView temperatureText;
    private TextView temperatureUnitText;
    private TextView weatherCodeText;
    private TextView rangeText;
    private FrameLayout detailBackground;

    public HeaderHoursViewHolder(Context context, ViewGroup parent, View customTopLayout, ViewGroup.LayoutParams lp) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_header_hours_view, parent, false));
        this.context = context;
        View view = itemView;
        temperatureText = (TextView) view.findViewById(R.id.current_weather_temperature);
        temperatureUnitText = (TextView) view.findViewById(R.id.current_weather_temperature_unit);
        weatherCodeText = (TextView) view.findViewById(R.id.current_weather_code_text);
        rangeText = (TextView) view.findViewById(R.id.current_weather_range);
        detailBackground = (FrameLayout) view.findViewById(R.id.frame_detail_bg);
        hourRoot = view.findViewById(R.id.linear_hour_root);
        hoursList = (RecyclerView) view.findViewById(R.id.rv_hours);
        hourAdapter = new WeatherHourAdapter(this.context);
        LinearLayoutManagerWrapper hourLayoutManager = new LinearLayoutManagerWrapper(this.context);
        hourLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hourLayoutManager.setSmoothScrollbarEnabled(true);
        hoursList.setHasFixedSize(true);
        hoursList.setLayoutManager(hourLayoutManager);
        hoursList.setAdapter(hourAdapter);
        hoursList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A custom top view is added only when the background frame is still empty. It uses
        // MATCH_PARENT on both axes unless layout params are given.
        if (customTopLayout != null) {
            ViewGroup.LayoutParams param = lp == null ? new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : lp;
            ViewGroup group = detailBackground;
            if (group.getChildCount() == 0) {
                group.addView(customTopLayout, param);
            }
        }
    }

    @Override
    public void bindData(WeatherEvent event) {
        if (event == null || event.weather == null) {
            return;
        }
        WeatherBean weatherBean = event.weather.getWeather();
        if (weatherBean == null) {
            return;
        }
        weatherCodeText.setText(weatherBean.getDailyDesc());
        temperatureUnitText.setVisibility(View.VISIBLE);
        temperatureText.setVisibility(View.VISIBLE);
        // The temperature is converted to the user's unit first; negative values get a narrowed
        // minus sign from setNumberText.
        WeatherUtil.setNumberText(temperatureText, TemperatureUnitUtils.convertTemperature(context, weatherBean.getTemp()));
        List<Hour24WthBean> hourInfos = weatherBean.getHour24_wth();
        Log.d("WDHW", "hourInfos=" + hourInfos);
        int firstVisiblePosition = 0;
        // With no hourly list the whole hour section is hidden; an empty but present list still
        // shows it.
        if (hourInfos != null) {
            hourRoot.setVisibility(View.VISIBLE);
            Date wDate = TemperatureUnitUtils.parseDate(weatherBean.getDate());
            // The current hour is highlighted only when the weather's date falls on today by the
            // device clock.
            boolean isToday = DateUtils.isToday(wDate.getTime());
            AstronomyBean astronomyBean = weatherBean.getAstronomy();
            WeatherHourAdapter adapter = hourAdapter;
            adapter.hours = hourInfos;
            adapter.highlightCurrent = isToday;
            adapter.astronomy = astronomyBean;
            hourAdapter.notifyDataSetChanged();
            // scroll to the first hour that has not passed yet
            for (int i = 0; i < hourInfos.size(); i++) {
                // Counts the leading hours flagged as timed out and stops at the first with flag
                // 0, so flags 1,1,0,0 scroll to position 2.
                int timeOut = hourInfos.get(i).getIsTimeOut();
                if (timeOut == 0) {
                    break;
                } else {
                    firstVisiblePosition += 1;
                }
            }
            hoursList.scrollToPosition(firstVisiblePosition);
        } else {
            hourRoot.setVisibility(View.GONE);
        }

        List<ForecastBean> forecastBeans = weatherBean.getForecast();
        // With under five forecast days the range text keeps its previous value, though the hourly
        // part above is already updated.
        if (forecastBeans == null || forecastBeans.size() < 5) {
            return;
        }
        // Index 0 is today; its max and min fill the range string in that order, each converted to
        // the user's unit.
        ForecastBean todayForecast = forecastBeans.get(0);
        int highTemp = TemperatureUnitUtils.convertTemperature(context, todayForecast.getMax());
        int lowTemp = TemperatureUnitUtils.convertTemperature(context, todayForecast.getMin());
        String temperatureRange = context.getString(R.string.temperature_range, highTemp, lowTemp);
        rangeText.setText(temperatureRange);
    }
}
