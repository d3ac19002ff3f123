// Stands in for the weather SDK's stored form of WindBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbWindBean {
    private Long id;
    private double speed;
    private int direction;
    private String cardinal;

    DbWindBean() {
    }

    public DbWindBean(Long id, double speed, int direction, String cardinal) {
        this.id = id;
        this.speed = speed;
        this.direction = direction;
        this.cardinal = cardinal;
    }

    public Long getId() { return id; }
    public double getSpeed() { return speed; }
    public int getDirection() { return direction; }
    public String getCardinal() { return cardinal; }
}
