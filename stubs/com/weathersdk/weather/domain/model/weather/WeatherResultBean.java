// Stands in for the weather SDK's bean of the weather result: the city, times and source of one query; field names are the weather JSON keys.
package com.weathersdk.weather.domain.model.weather;

public class WeatherResultBean {
    private long id;
    private long cityId;
    private long pubdate;
    private int timeOut;
    private String nextTime;
    private String city;
    private String town;
    private String state;
    private String country;
    private String region;
    private int showSource;
    private long weatherid;
    private String cncode;
    private long currentTime;
    private String utc;
    private WeatherBean weather;

    WeatherResultBean() {
    }

    public WeatherResultBean(long id, long cityId, long pubdate, int timeOut, String nextTime, String city, String town, String state, String country, String region, int showSource, long weatherid, String cncode, long currentTime, String utc) {
        this.id = id;
        this.cityId = cityId;
        this.pubdate = pubdate;
        this.timeOut = timeOut;
        this.nextTime = nextTime;
        this.city = city;
        this.town = town;
        this.state = state;
        this.country = country;
        this.region = region;
        this.showSource = showSource;
        this.weatherid = weatherid;
        this.cncode = cncode;
        this.currentTime = currentTime;
        this.utc = utc;
    }

    public long getId() { return id; }
    public long getCityId() { return cityId; }
    public long getPubdate() { return pubdate; }
    public int getTimeOut() { return timeOut; }
    public String getNextTime() { return nextTime; }
    public String getCity() { return city; }
    public String getTown() { return town; }
    public String getState() { return state; }
    public String getCountry() { return country; }
    public String getRegion() { return region; }
    public int getShowSource() { return showSource; }
    public long getWeatherid() { return weatherid; }
    public String getCncode() { return cncode; }
    public long getCurrentTime() { return currentTime; }
    public String getUtc() { return utc; }
    public WeatherBean getWeather() { return weather; }
    public void setWeather(WeatherBean weather) { this.weather = weather; }
    public void setWeatherid(long weatherid) { this.weatherid = weatherid; }
    public void setCityId(long cityId) { this.cityId = cityId; }
    public void setCity(String city) { this.city = city; }
}
