/*
 * View holder whose single layout holds three containers, for header, forecast list and detail.
 * The constructor fills one of them and hides the other two, according to viewType.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class WeatherForecastViewHolder extends WeatherViewHolder {
    private final LinearLayout headerLayout;
    private final LinearLayout forecastLayout;
    private final LinearLayout viewHolderLayout;
    private Context context;

    /**
     * A viewType other than 20, 21 or 22 leaves all three containers visible and empty.
     */
    public WeatherForecastViewHolder(Context context, ViewGroup parent, int viewType) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_null_view, parent, false));
        this.context = context;

        headerLayout = itemView.findViewById(R.id.linear_header);
        forecastLayout = itemView.findViewById(R.id.linear_forecast);
        viewHolderLayout = itemView.findViewById(R.id.linear_vh);

        // view types: 20 header, 21 forecast list, 22 detail view
        if (viewType == 20) {
            // Inflated straight into the header container. Only the forecast and detail containers
            // are hidden.
            LayoutInflater.from(this.context).inflate(R.layout.layout_null_header, headerLayout, true);
            viewHolderLayout.setVisibility(View.GONE);
            forecastLayout.setVisibility(View.GONE);
        } else if (viewType == 21) {
            headerLayout.setVisibility(View.GONE);
            viewHolderLayout.setVisibility(View.GONE);

            // With a null root, attachToRoot is ignored and the item view comes back without
            // parent layout params, so addView below applies LinearLayout defaults. Four rows are
            // always built, whatever data follows.
            View view1 = LayoutInflater.from(this.context).inflate(R.layout.layout_weather_forecast_item, null, true);
            View view2 = LayoutInflater.from(this.context).inflate(R.layout.layout_weather_forecast_item, null, true);
            View view3 = LayoutInflater.from(this.context).inflate(R.layout.layout_weather_forecast_item, null, true);
            View view4 = LayoutInflater.from(this.context).inflate(R.layout.layout_weather_forecast_item, null, true);
            forecastLayout.addView(view1);
            forecastLayout.addView(view2);
            forecastLayout.addView(view3);
            forecastLayout.addView(view4);
        } else if (viewType == 22) {
            // The detail layout goes into the view-holder container, which stays visible while the
            // other two are hidden.
            LayoutInflater.from(this.context).inflate(R.layout.sl_weather_detail_hv_view, viewHolderLayout, true);
            forecastLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }


}
