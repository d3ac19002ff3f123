/*
 * Base holder for weather detail rows; bindData ignores the event unless a subclass overrides it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class WeatherViewHolder extends RecyclerView.ViewHolder {

    public WeatherViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(WeatherEvent event) {

    }
}
