/*
 * Data for today's card, filled by WeatherCardMapper.buildTodayCard.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class TodayWeatherCard {
    public int temperature;
    public String temperatureRange;
    public String description;
    public String city;
    public Drawable icon;
}
