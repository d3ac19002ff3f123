// Stands in for the weather SDK's bean of a severe-weather warning; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class WarnBean {
    private long id;
    private int code;
    private String title;
    private String desc;
    private int startHour;
    private int endHour;
    private String iconUrl;
    private String bgUrl;

    WarnBean() {
    }

    public WarnBean(long id, int code, String title, String desc, int startHour, int endHour, String iconUrl, String bgUrl) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.desc = desc;
        this.startHour = startHour;
        this.endHour = endHour;
        this.iconUrl = iconUrl;
        this.bgUrl = bgUrl;
    }

    public long getId() { return id; }
    public int getCode() { return code; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public int getStartHour() { return startHour; }
    public int getEndHour() { return endHour; }
    public String getIconUrl() { return iconUrl; }
    public String getBgUrl() { return bgUrl; }
    public void setStartHour(int startHour) { this.startHour = startHour; }
    public void setEndHour(int endHour) { this.endHour = endHour; }
}
