// Stands in for the weather SDK's stored form of WeatherResultBean (DaoHelper keeps it in SQLite).
package com.weathersdk.weather.domain.model.db.weather;

public class DbWeatherResultBean {
    private Long id;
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
    public DbWeatherBean weather;

    DbWeatherResultBean() {
    }

    public DbWeatherResultBean(Long id, long cityId, long pubdate, int timeOut, String nextTime, String city, String town, String state, String country, String region, int showSource, long weatherid, String cncode, long currentTime, String utc) {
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

    public Long getId() { return id; }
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
    public DbWeatherBean getWeather() { return weather; }
}
