/*
 * One daily card. When isToday is true, todayCard and the detail items are set. Otherwise only
 * tomorrowCard is set.
 */
package unnamed;

public final class WeatherCardData {
    public String title;
    public TodayWeatherCard todayCard;
    public WeatherDetailItem humidityItem;
    public WeatherDetailItem visibilityItem;
    public WeatherDetailItem windItem;
    public WeatherDetailItem cityItem;
    public TomorrowWeatherCard tomorrowCard;
    /**
     * Set to the build time in milliseconds.
     */
    public long timestamp;
    public boolean isToday;
}
