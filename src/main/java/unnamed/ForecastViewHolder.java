/*
 * Shows the multi-day forecast list in the weather detail screen. The constructor wires a
 * RecyclerView to one ForecastAdapter. bindData hands that adapter the weather and the forecast
 * days after the first, then refreshes it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class ForecastViewHolder extends WeatherViewHolder {

    private Context context;

    private RecyclerView forecastList;
    private ForecastAdapter forecastAdapter;

    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    public ForecastViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_forecast_view, parent, false));
        this.context = context;
        forecastList = (RecyclerView) itemView.findViewById(R.id.rv_forecast);
        forecastAdapter = new ForecastAdapter(this.context);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        forecastList.setHasFixedSize(true);
        forecastList.setLayoutManager(linearLayoutManager);
        forecastList.setAdapter(forecastAdapter);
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
        List<ForecastBean> forecastBeans = weatherBean.getForecast();
        // Fewer than five forecast days leaves the adapter showing its previous data.
        if (forecastBeans == null || forecastBeans.size() < 5) {
            return;
        }
        ForecastAdapter adapter = forecastAdapter;
        adapter.weather = weatherBean;
        List<ForecastBean> allForecasts = weatherBean.getForecast();
        // the list starts from the second day
        adapter.forecasts = allForecasts.subList(1, allForecasts.size());
        forecastAdapter.notifyDataSetChanged();
    }
}
