// Stands in for the weather SDK's bean of one day of the forecast; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class ForecastBean {
    private long id;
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

    ForecastBean() {
    }

    public ForecastBean(long id, long forecastid, int max, int min, String day, String date, int code, int wspd, int direction, int daycode, int nightcode) {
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

    public long getId() { return id; }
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
    public void setMax(int max) { this.max = max; }
    public void setMin(int min) { this.min = min; }
    public void setDirection(int direction) { this.direction = direction; }
}
