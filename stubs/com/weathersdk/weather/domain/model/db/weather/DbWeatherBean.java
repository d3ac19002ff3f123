// Stands in for the weather SDK's stored form of WeatherBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

import java.util.List;

public class DbWeatherBean {
    private Long id;
    private long atmosphereid;
    private long astronomyid;
    private long warnid;
    private long windid;
    private int temp;
    private int feels_like;
    private int uv_index;
    private String uv_desc;
    private int max;
    private int min;
    private int code;
    private int convertCode;
    private String description;
    private String date;
    private String dailyDesc;
    public DbAstronomyBean astronomy;
    public DbAtmosphereBean atmosphere;
    public List<DbForecastBean> forecast;
    public List<DbHour24WthBean> hour24_wth;
    public DbWarnBean warn;
    public DbWindBean wind;

    DbWeatherBean() {
    }

    public DbWeatherBean(Long id, long atmosphereid, long astronomyid, long warnid, long windid, int temp, int feels_like, int uv_index, String uv_desc, int max, int min, int code, int convertCode, String description, String date, String dailyDesc) {
        this.id = id;
        this.atmosphereid = atmosphereid;
        this.astronomyid = astronomyid;
        this.warnid = warnid;
        this.windid = windid;
        this.temp = temp;
        this.feels_like = feels_like;
        this.uv_index = uv_index;
        this.uv_desc = uv_desc;
        this.max = max;
        this.min = min;
        this.code = code;
        this.convertCode = convertCode;
        this.description = description;
        this.date = date;
        this.dailyDesc = dailyDesc;
    }

    public Long getId() { return id; }
    public long getAtmosphereid() { return atmosphereid; }
    public long getAstronomyid() { return astronomyid; }
    public long getWarnid() { return warnid; }
    public long getWindid() { return windid; }
    public int getTemp() { return temp; }
    public int getFeels_like() { return feels_like; }
    public int getUv_index() { return uv_index; }
    public String getUv_desc() { return uv_desc; }
    public int getMax() { return max; }
    public int getMin() { return min; }
    public int getCode() { return code; }
    public int getConvertCode() { return convertCode; }
    public String getDescription() { return description; }
    public String getDate() { return date; }
    public String getDailyDesc() { return dailyDesc; }
    public DbAstronomyBean getAstronomy() { return astronomy; }
    public DbAtmosphereBean getAtmosphere() { return atmosphere; }
    public List<DbForecastBean> getForecast() { return forecast; }
    public List<DbHour24WthBean> getHour24_wth() { return hour24_wth; }
    public DbWarnBean getWarn() { return warn; }
    public DbWindBean getWind() { return wind; }
}
