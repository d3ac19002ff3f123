/*
 * Card model of type 15 holding the WeatherCardData given to its constructor.
 */
package unnamed;

public final class DailyWeatherCard extends CardViewModel {
    public WeatherCardData weatherData;
    public DailyWeatherCard(final WeatherCardData weatherData) {
        this.weatherData = weatherData;
    }

    @Override
    public final int getCardType() {
        return 15;
    }
}
