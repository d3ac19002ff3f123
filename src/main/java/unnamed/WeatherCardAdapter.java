package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the weather detail screen, one per event, by the event's type: 1 current weather
 * and hours, 2 forecast, 3 wind, humidity and visibility, 4 native ad, 23 large native ad, 5
 * source and update time, 6 wind spin, 7 sun; 20, 21 and 22 the placeholders shown without data.
 */
public final class WeatherCardAdapter extends RecyclerView.Adapter<WeatherViewHolder> {
    private final Context context;
    public final List<WeatherEvent> items = new ArrayList<>();

    public WeatherCardAdapter(Context context) {
        this.context = context;
    }

    public void addWeatherItem(WeatherResultBean weather, CityInfo city, int type) {
        items.add(new WeatherEvent(weather, city, type));
    }

    public void addItem(WeatherEvent event) {
        items.add(event);
    }

    /**
     * Puts the ad card at position (or last), unless an ad card is already listed.
     */
    public void addAdItem(StarkNativeAd ad, int type, int position) {
        for (WeatherEvent item : items) {
            if (item.type == 4 || item.type == 23) {
                return;
            }
        }
        int at = Math.min(position, items.size());
        items.add(at, new WeatherEvent(ad, type));
        notifyItemInserted(at);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new HeaderHoursViewHolder(context, parent, null, null);
            case 2:
                return new ForecastViewHolder(context, parent);
            case 3:
                return new WindHumidityViewHolder(context, parent);
            case 4:
                return new AdViewHolder(context, parent);
            case 23:
                return new AdBannerViewHolder(context, parent);
            case 5:
                return new BottomViewHolder(context, parent);
            case 6:
                return new WindSpinViewHolder(context, parent);
            case 7:
                return new SunMoonViewHolder(context, parent);
            default:
                return new WeatherForecastViewHolder(context, parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(WeatherViewHolder holder, int position) {
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
