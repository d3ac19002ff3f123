// Stands in for the weather SDK's bean of the wind; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class WindBean {
    private long id;
    private double speed;
    private int direction;
    private String cardinal;

    WindBean() {
    }

    public WindBean(long id, double speed, int direction, String cardinal) {
        this.id = id;
        this.speed = speed;
        this.direction = direction;
        this.cardinal = cardinal;
    }

    public long getId() { return id; }
    public double getSpeed() { return speed; }
    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public String getCardinal() { return cardinal; }
}
