// Stands in for the weather SDK's stored form of ForecastBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbForecastBean {
    private Long id;
    private long forecastid;
    private int max;
    private int min;
    private String day;
    private String date;
    private int code;
    private int wspd;
    private int direction;
    private int daycode;
    private int nightcode;

    DbForecastBean() {
    }

    public DbForecastBean(Long id, long forecastid, int max, int min, String day, String date, int code, int wspd, int direction, int daycode, int nightcode) {
        this.id = id;
        this.forecastid = forecastid;
        this.max = max;
        this.min = min;
        this.day = day;
        this.date = date;
        this.code = code;
        this.wspd = wspd;
        this.direction = direction;
        this.daycode = daycode;
        this.nightcode = nightcode;
    }

    public Long getId() { return id; }
    public long getForecastid() { return forecastid; }
    public int getMax() { return max; }
    public int getMin() { return min; }
    public String getDay() { return day; }
    public String getDate() { return date; }
    public int getCode() { return code; }
    public int getWspd() { return wspd; }
    public int getDirection() { return direction; }
    public int getDaycode() { return daycode; }
    public int getNightcode() { return nightcode; }
}
