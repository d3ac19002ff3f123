/*
 * Data for tomorrow's card, filled by WeatherNotificationHelper.showWeatherCard from 19:00 on.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class TomorrowWeatherCard {
    public Drawable icon;
    public String description;
    public String temperatureRange;
    public String wind;
    public String city;
}
