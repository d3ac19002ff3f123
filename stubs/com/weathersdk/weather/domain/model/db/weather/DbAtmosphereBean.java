// Stands in for the weather SDK's stored form of AtmosphereBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbAtmosphereBean {
    private Long id;
    private float humidity;
    private double visibility;

    DbAtmosphereBean() {
    }

    public DbAtmosphereBean(Long id, float humidity, double visibility) {
        this.id = id;
        this.humidity = humidity;
        this.visibility = visibility;
    }

    public Long getId() { return id; }
    public float getHumidity() { return humidity; }
    public double getVisibility() { return visibility; }
}
