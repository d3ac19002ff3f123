// Stands in for the weather SDK's stored form of Hour24WthBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbHour24WthBean {
    private Long id;
    private long hour24wthid;
    private int temp;
    private int code;
    private int prec;
    private int wspd;
    private int direction;
    private int hour;
    private int isTimeOut;

    DbHour24WthBean() {
    }

    public DbHour24WthBean(Long id, long hour24wthid, int temp, int code, int prec, int wspd, int direction, int hour, int isTimeOut) {
        this.id = id;
        this.hour24wthid = hour24wthid;
        this.temp = temp;
        this.code = code;
        this.prec = prec;
        this.wspd = wspd;
        this.direction = direction;
        this.hour = hour;
        this.isTimeOut = isTimeOut;
    }

    public Long getId() { return id; }
    public long getHour24wthid() { return hour24wthid; }
    public int getTemp() { return temp; }
    public int getCode() { return code; }
    public int getPrec() { return prec; }
    public int getWspd() { return wspd; }
    public int getDirection() { return direction; }
    public int getHour() { return hour; }
    public int getIsTimeOut() { return isTimeOut; }
}
