/*
 * Shows the footer of the weather detail list: when the city's weather was last updated, and an
 * icon for the data source that opens that source's web page when tapped. bindData stores the
 * event's weather result and city in fields and sets showSource from the result. onClick reads
 * those fields, so a tap before any bind finds showSource 0 and takes the branch for sources other
 * than 1.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BottomViewHolder extends WeatherViewHolder implements View.OnClickListener {
    private Context context;

    private int showSource;
    private ImageView sourceIcon;
    private TextView updateSummary;

    private WeatherResultBean weatherBean;
    private CityInfo cityInfo;

    public BottomViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_bottom_view, parent, false));
        Log.i("WDHW", "bottom view: created");
        this.context = context;
        View view = itemView;
        sourceIcon = (ImageView) view.findViewById(R.id.iv_source_icon);
        sourceIcon.setOnClickListener(this);
        updateSummary = (TextView) view.findViewById(R.id.update_summary);            }

    @Override
    public void bindData(WeatherEvent event) {
        Log.i("WDHW", "bottom view data added");
        // Without weather or city nothing is updated, and the stored fields keep the values from
        // the previous bind.
        if (event == null || event.weather == null || event.cityInfo == null) {
            return;
        }
        weatherBean = event.weather;
        cityInfo = event.cityInfo;
        Log.i("WDHW", "updateSummary");
        // An update time of 0 means none is known, and the retry tip is shown instead of a
        // month/day hour:minute time.
        long updateTime = UpdateTimeStore.getUpdateTime(context, cityInfo);
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        updateSummary.setText(updateTime == 0L ? context.getString(R.string.retry_tip) : context
                .getString(R.string.weather_update_time, timeFormat.format(new Date(updateTime))));
        updateSummary.setAlpha(0.6f);
        //update source icon
        showSource = weatherBean != null ? weatherBean.getShowSource() : 0;
        // Source 1 selects one icon; every other value selects the second icon, and onClick
        // follows the same split when choosing the link.
        if (showSource == 1) {
            //upate icon
            sourceIcon.setImageResource(R.drawable.theweatherchannel);
        } else {
            sourceIcon.setImageResource(R.drawable.yahoo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_source_icon) {
            if (showSource == 1) {
                String lat = "";
                String lng = "";
                // Coordinates equal to 360 are treated as unknown and leave lat and lon as empty
                // strings in the link.
                if (cityInfo != null && cityInfo.getLat() != 360 && cityInfo.getLon() != 360) {
                    lat += cityInfo.getLat();
                    lng += cityInfo.getLon();
                }
                Locale locale = Locale.getDefault();
                // Joins language and country with an underscore, e.g. en_US.
                String language = locale.getLanguage() + "_" + locale.getCountry();
                // Unit 1 gives c; any other unit gives f.
                String temp = TemperatureUnitUtils.getTemperatureUnit(context.getApplicationContext()) == 1 ? "c" : "f";
                WeatherPrefs prefs = WeatherPrefs.getInstance(context);
                String defaultLink = prefs.get("weather.twc.link", "https://weather.com/wx/today/");
                // The value stored under this key wins. The value from prefs.get, which falls back
                // to a built-in link, is only its default.
                String baseUrl = prefs.store.getString(prefs.appContext, "IHaQDMH", defaultLink);
                Log.d("SlWeatherProp", "getWeatherTWCLink: " + baseUrl);
                // The four %s placeholders are filled in order by lat, lon, locale and unit
                // letter.
                baseUrl += "?lat=%s&lon=%s&locale=%s&par=Lock_locker&temp=%s";
                String url = String.format(Locale.US, baseUrl, lat, lng, language, temp);
                IoUtils.openUrl(context, url);
            } else {
                WeatherPrefs prefs = WeatherPrefs.getInstance(context);
                // Same two-step lookup as above with its own keys, but this link is opened as is,
                // with no query added.
                String defaultLink = prefs.get("weather.yahoo.link", "https://www.yahoo.com/?ilc=401");
                String url = prefs.store.getString(prefs.appContext, "SO7L9I", defaultLink);
                Log.d("SlWeatherProp", "getWeatherYahooLink: " + url);
                IoUtils.openUrl(context, url);
            }
        }
    }
}
