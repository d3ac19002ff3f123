// Stands in for the weather SDK's bean of humidity and visibility; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class AtmosphereBean {
    private long id;
    private float humidity;
    private double visibility;

    AtmosphereBean() {
    }

    public AtmosphereBean(long id, float humidity, double visibility) {
        this.id = id;
        this.humidity = humidity;
        this.visibility = visibility;
    }

    public long getId() { return id; }
    public float getHumidity() { return humidity; }
    public double getVisibility() { return visibility; }
}
