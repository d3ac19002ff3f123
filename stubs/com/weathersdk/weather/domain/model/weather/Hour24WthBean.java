// Stands in for the weather SDK's bean of one hour of the 24-hour forecast; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class Hour24WthBean {
    private long id;
    private long hour24wthid;
    private int temp;
    private int code;
    private int prec;
    private int wspd;
    private int direction;
    private int hour;
    private int isTimeOut;

    Hour24WthBean() {
    }

    public Hour24WthBean(long id, long hour24wthid, int temp, int code, int prec, int wspd, int direction, int hour, int isTimeOut) {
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

    public long getId() { return id; }
    public long getHour24wthid() { return hour24wthid; }
    public int getTemp() { return temp; }
    public int getCode() { return code; }
    public int getPrec() { return prec; }
    public int getWspd() { return wspd; }
    public int getDirection() { return direction; }
    public int getHour() { return hour; }
    public int getIsTimeOut() { return isTimeOut; }
    public void setIsTimeOut(int isTimeOut) { this.isTimeOut = isTimeOut; }
}
