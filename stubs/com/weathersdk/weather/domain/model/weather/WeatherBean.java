// Stands in for the weather SDK's bean of the current weather with its child beans; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

import java.util.List;

public class WeatherBean {
    private long id;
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
    private AstronomyBean astronomy;
    private AtmosphereBean atmosphere;
    private List<ForecastBean> forecast;
    private List<Hour24WthBean> hour24_wth;
    private WarnBean warn;
    private WindBean wind;

    WeatherBean() {
    }

    public WeatherBean(long id, long atmosphereid, long astronomyid, long warnid, long windid, int temp, int feels_like, int uv_index, String uv_desc, int max, int min, int code, int convertCode, String description, String date, String dailyDesc) {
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

    public long getId() { return id; }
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
    public AstronomyBean getAstronomy() { return astronomy; }
    public AtmosphereBean getAtmosphere() { return atmosphere; }
    public List<ForecastBean> getForecast() { return forecast; }
    public List<Hour24WthBean> getHour24_wth() { return hour24_wth; }
    public WarnBean getWarn() { return warn; }
    public WindBean getWind() { return wind; }
    public void setDailyDesc(String dailyDesc) { this.dailyDesc = dailyDesc; }
    public void setConvertCode(int convertCode) { this.convertCode = convertCode; }
    public void setAstronomy(AstronomyBean astronomy) { this.astronomy = astronomy; }
    public void setAtmosphere(AtmosphereBean atmosphere) { this.atmosphere = atmosphere; }
    public void setForecast(List<ForecastBean> forecast) { this.forecast = forecast; }
    public void setHour24_wth(List<Hour24WthBean> hour24_wth) { this.hour24_wth = hour24_wth; }
    public void setWarn(WarnBean warn) { this.warn = warn; }
    public void setWind(WindBean wind) { this.wind = wind; }
}
