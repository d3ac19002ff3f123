// Stands in for the weather SDK's bean of sunrise and sunset; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class AstronomyBean {
    private long id;
    private String sunrise;
    private String sunset;

    AstronomyBean() {
    }

    public AstronomyBean(long id, String sunrise, String sunset) {
        this.id = id;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public long getId() { return id; }
    public String getSunrise() { return sunrise; }
    public String getSunset() { return sunset; }
}
