// Stands in for the weather SDK's stored form of WarnBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbWarnBean {
    private Long id;
    private int code;
    private String title;
    private String desc;
    private int startHour;
    private int endHour;
    private String iconUrl;
    private String bgUrl;

    DbWarnBean() {
    }

    public DbWarnBean(Long id, int code, String title, String desc, int startHour, int endHour, String iconUrl, String bgUrl) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.desc = desc;
        this.startHour = startHour;
        this.endHour = endHour;
        this.iconUrl = iconUrl;
        this.bgUrl = bgUrl;
    }

    public Long getId() { return id; }
    public int getCode() { return code; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public int getStartHour() { return startHour; }
    public int getEndHour() { return endHour; }
    public String getIconUrl() { return iconUrl; }
    public String getBgUrl() { return bgUrl; }
}
