// Stands in for the weather SDK's stored form of AstronomyBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbAstronomyBean {
    private Long id;
    private String sunrise;
    private String sunset;

    DbAstronomyBean() {
    }

    public DbAstronomyBean(Long id, String sunrise, String sunset) {
        this.id = id;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public Long getId() { return id; }
    public String getSunrise() { return sunrise; }
    public String getSunset() { return sunset; }
}
