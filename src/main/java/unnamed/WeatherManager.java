/*
 * Coordinates weather loading as a process-wide singleton. A forced refresh starts two racing
 * paths, a 5-second timer in scheduleFetch and a one-shot network location request in
 * requestLocation, and the locating flag plus the shared timerHandler decide which of them
 * fetches. Network fetches can fall back to the database cache, cache reads and saves run on
 * ThreadPoolHelper, and results are posted to the main thread through mainHandler. The exception
 * is fetchWeatherFromString, which reports on the caller's thread.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.weathersdk.weather.dao.helper.DaoHelper;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.db.weather.DbAstronomyBean;
import com.weathersdk.weather.domain.model.db.weather.DbAtmosphereBean;
import com.weathersdk.weather.domain.model.db.weather.DbForecastBean;
import com.weathersdk.weather.domain.model.db.weather.DbHour24WthBean;
import com.weathersdk.weather.domain.model.db.weather.DbWarnBean;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherBean;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.db.weather.DbWindBean;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WarnBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 天气管理类 - 负责请求天气数据
 */
public final class WeatherManager {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static WeatherManager instance;
    /**
     * Cleared at the start of each forced refresh and set by whichever comes first, a location fix
     * or the timer. Once it is set, further fixes only stop their finder instead of fetching
     * again. The null-location path neither reads nor sets it.
     */
    private boolean locating = false;
    /**
     * Delivers results on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the 5-second fallback; removeCallbacksAndMessages(null) on it cancels only the timer.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());

    /**
     * Resolves the DaoHelper on the calling thread and runs curdResult on the pool, so this
     * returns before the write finishes and reports no outcome.
     */
    public final void saveWeather( final Context context,  final WeatherResultBean result, final CityInfo city) {
        final DaoHelper daoHelper = getDaoHelper(context);
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public final void run() {
                daoHelper.curdResult(result, city);
            }
        });
    }


    /**
     * Replaced on every requestLocation. The callback below stops the finder it was created with.
     */
    public LocationFinder locationFinder;

    private void requestLocation(Context context, WeatherApi.CityInfoCallback cityInfoCallback,final CityInfo cityInfo) {
        // The callback stops ownFinder rather than the field, because a later requestLocation
        // replaces locationFinder and this callback must not stop the newer finder.
        final LocationFinder ownFinder = new LocationFinder();
        locationFinder = ownFinder;
        locationFinder.callback = new LocationFinder.LocationCallback() {
            @Override
            public void onLocationResult( Location location) {
                if (location != null) {
                    // 成功获取位置
                    timerHandler.removeCallbacksAndMessages(null);
                    // The first fix after a refresh wins. If the timer already fired, locating is
                    // true and this branch only unregisters.
                    if (!locating) {
                        locating = true;

                        final double longitude = location.getLongitude();
                        final double latitude = location.getLatitude();
                        CityInfo city;
                        // A caller-supplied CityInfo is updated in place, so the caller's object
                        // ends up holding the new coordinates and Location.
                        if (cityInfo == null) {
                            city = new CityInfo();
                            city.setLon(longitude);
                            city.setLat(latitude);
                            city.setLocation(location);
                            cityInfoCallback.onResult(city);
                        } else {
                            city = cityInfo;
                            city.setLon(longitude);
                            city.setLat(latitude);
                            city.setLocation(location);
                            cityInfoCallback.onResult(city);
                        }
                        // The coordinates are kept in preferences as decimal strings; for example,
                        // 116.4 is stored as "116.4".
                        PrefsUtils.putString(context, "weather_location_longitude", String.valueOf(longitude));
                        PrefsUtils.putString(context, "weather_location_latitude", String.valueOf(latitude));
                    } else {
                        // LocationUpdateListener also calls stopUpdates after this callback
                        // returns, and the second call finds the fields cleared and does nothing.
                        ownFinder.stopUpdates();
                    }
                } else {
                    // 获取位置失败
                    timerHandler.removeCallbacksAndMessages(null);
                    if (cityInfo == null) {
                        CityInfo city = new CityInfo();
                        cityInfoCallback.onResult(city);
                    } else {
                        cityInfoCallback.onResult(cityInfo);
                    }


                }
            }
        };
        LocationFinder finder = locationFinder;
        try {
            finder.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Updates are requested every 1000 ms with no minimum distance. If the network
            // provider is disabled, nothing is registered, no callback ever comes, and the
            // 5-second timer does the fetch.
            if (finder.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                finder.listener = finder.new LocationUpdateListener();
                finder.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F,
                        finder.listener);
            }
        } catch (Throwable throwable) {
            // 无法定位时按定位失败处理
            if (finder.callback != null) {
                // Any exception during setup, for example a SecurityException when location
                // permission is not granted, goes down the null-location path, which here runs
                // synchronously inside requestLocation.
                finder.callback.onLocationResult(null);
            }
        }
    }

    private WeatherManager() {
    }

    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }



    public static DaoHelper getDaoHelper( Context context) {
        return DaoHelper.getInstance(context);
    }

    /**
     * 主动获取天气,GPS定位
     */
    public void getWeatherWithFallback(final Context context, CityInfo cityInfo, final WeatherApi.WeatherLoadCallback callback,
                                       final BasicModel basicModel, boolean forceRefresh) {
        final CityInfo cityInfoFinal = cityInfo;
        // With forceRefresh, the timer is armed before location is requested, so a setup failure
        // that reports synchronously still finds a timer to cancel instead of leaving one to fire
        // a second fetch. A location result goes to fetchWeatherByCity, which has no cache
        // fallback, while the timer path uses fetchWeatherFromNetwork, which has one.
        if(forceRefresh) {
            // Resetting the flag lets the next fix through to a fetch.
            locating = false;
            scheduleFetch(context, cityInfoFinal, callback,basicModel);
            requestLocation(context, new WeatherApi.CityInfoCallback() {
                @Override
                public final void onResult(CityInfo cityInfo) {
                    // Picks one way to identify the place. A non-zero city id whose coordinates
                    // WeatherUtils.isWithinRange accepts keeps the id and has lat and lon zeroed.
                    // If the coordinates are not accepted, the coordinates are kept and the id is
                    // zeroed. With a zero id, the coordinates pass through as they are.
                    if (cityInfo.getCityId() != 0) {
                        if(WeatherUtils.isWithinRange(context,cityInfo.getLon(),cityInfo.getLat())){
                            cityInfo.setLat(0d);
                            cityInfo.setLon(0d);
                        }else{
                            cityInfo.setCityId(0L);
                        }
                    }
                    fetchWeatherByCity(context, callback, cityInfo, basicModel);
                }
            }, cityInfo);
        }else{
            // Without forceRefresh, no timer or location request is started and locating is left
            // untouched; the given cityInfo is fetched as is.
            fetchWeatherByCity(context, callback, cityInfo, basicModel);
        }
    }

    /**
     * 主动获取天气
     */
    public void getWeather(final Context context, CityInfo cityInfo, final WeatherApi.WeatherLoadCallback callback,
                           final BasicModel basicModel, boolean forceRefresh) {
        // Same flow as getWeatherWithFallback, except that the location result also goes through
        // fetchWeatherFromNetwork, so both paths can fall back to the cache on failure.
        if(forceRefresh) {
            locating = false;
            final CityInfo cityInfoFinal = cityInfo;
            scheduleFetch(context, cityInfoFinal, callback,basicModel);
            requestLocation(context, new WeatherApi.CityInfoCallback() {
                @Override
                public final void onResult(CityInfo cityInfo) {
                    // Same choice between city id and coordinates as in getWeatherWithFallback.
                    if (cityInfo.getCityId() != 0) {
                        if(WeatherUtils.isWithinRange(context,cityInfo.getLon(),cityInfo.getLat())){
                            cityInfo.setLat(0d);
                            cityInfo.setLon(0d);
                        }else {
                            cityInfo.setCityId(0L);
                        }
                    }
                    fetchWeatherFromNetwork(context, callback, cityInfo, basicModel);
                }
            }, cityInfo);
        }else{
            fetchWeatherFromNetwork(context, callback, cityInfo, basicModel);
        }

    }

    /**
     * 5秒后若仍未定位成功，直接请求天气
     *
     * @param cityInfo 城市信息
     * @param callback 回调函数接口
     */
    private void scheduleFetch(final Context context, final CityInfo cityInfo, final WeatherApi.WeatherLoadCallback callback
            , final BasicModel basicModel) {
        // Cancels any timer from an earlier refresh, so only the latest request's fallback can
        // fire.
        timerHandler.removeCallbacksAndMessages(null);
        // Runs on the main looper after 5000 ms unless a location result removes it first.
        timerHandler.postDelayed(new Runnable() {
            public final void run() {
                // Setting locating first means that a fix arriving later only stops its finder
                // instead of fetching a second time.
                locating = true;
                // Stops whichever finder is current when the timer fires, which is the one from
                // the latest requestLocation.
                if (locationFinder != null && locationFinder.listener != null) {
                    locationFinder.stopUpdates();
                }
                // With no fix, the choice between id and coordinates depends on whether a location
                // time stored for the current part of the day is from today. Hours 6–11 read
                // weather_location_hour1, 12–17 read hour2, 18–23 read hour3, and 0–5 read none,
                // so isLocation stays false. For example, at 14:00 with hour2 holding a time from
                // today, lat and lon are zeroed and the id is kept; otherwise the id is zeroed.
                if(cityInfo!=null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    boolean isLocation = false;
                    if (currentHour >= 6 && currentHour < 12) {
                        // The stored value is parsed as epoch milliseconds, with -1 counting as
                        // nothing stored. DateUtils.isToday tests it against today in the device's
                        // default time zone.
                        Long atm = Long.parseLong(PrefsUtils.getString(context, "weather_location_hour1", -1));
                        if (atm != null && atm != -1) {
                            isLocation = DateUtils.isToday(atm);
                        }
                    } else if (currentHour >= 12 && currentHour < 18) {
                        Long atm = Long.parseLong(PrefsUtils.getString(context, "weather_location_hour2",-1));
                        if (atm != null && atm != -1) {
                            isLocation = DateUtils.isToday(atm);
                        }
                    } else if (currentHour >= 18 && currentHour < 24) {
                        Long atm = Long.parseLong(PrefsUtils.getString(context, "weather_location_hour3",-1));
                        if (atm != null && atm != -1) {
                            isLocation = DateUtils.isToday(atm);
                        }
                    }
                    if (isLocation) {
                        cityInfo.setLat(0d);
                        cityInfo.setLon(0d);
                    }else{
                        cityInfo.setCityId(0L);
                    }
                }
                // Runs even when cityInfo is null, passing null through to the network fetch and
                // its cache fallback.
                fetchWeatherFromNetwork(context, callback, cityInfo,basicModel);
            }
        }, 5000);
    }


    /**
     * 设置天气API基础URL
     *
     * @param baseUrl 天气API的基础URL地址
     */
    public static void setBaseUrl(String baseUrl) {
        ApiConfig.setBaseUrl(baseUrl);
    }

    private void fetchWeatherFromNetwork(Context context, final WeatherApi.WeatherLoadCallback callback,
                                 CityInfo cityInfo,BasicModel basicModel) {
        final CityInfo cityInfoFinal = cityInfo;
        // A non-null result is posted to the main thread. A null result or any error falls back to
        // the cached record for the same cityInfo, and the error itself is not passed on.
        new WeatherFetcher(context).fetchWeather(new WeatherCallbacks.WeatherCallback() {
            @Override
            public final void onSuccess(final WeatherResultBean result) {
                if (result == null) {
                    fetchWeatherByLocation(context, callback, cityInfoFinal);
                    return;
                }
                mainHandler.post(new Runnable() {
                    public final void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public final void onError(WeatherError error) {
                fetchWeatherByLocation(context, callback, cityInfoFinal);
            }
        }, cityInfo, basicModel);
    }
    /**
     * 通过本机城市数据获取天气
     */
    public final void fetchWeatherByLocation(Context context,
                                             final WeatherApi.WeatherLoadCallback callback, CityInfo cityInfo) {
        // LocationWeatherFetcher already reports on the main thread, and this posts once more, so
        // the caller's callback runs one main-loop turn later. A cache miss reaches
        // callback.onSuccess as null, so callers of this and fetchWeatherFromNetwork must accept a
        // null result.
        new LocationWeatherFetcher(context).fetchWeather(new WeatherCallbacks.WeatherCallback() {
            @Override
            public final void onSuccess(final WeatherResultBean result) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public final void onError(final WeatherError error) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        callback.onError(error);
                    }
                });
            }
        }, cityInfo,null);
    }

    /**
     * 通过城市信息获取天气
     */
    private void fetchWeatherByCity(Context context, final WeatherApi.WeatherLoadCallback callback,
                                 CityInfo cityInfo,BasicModel basicModel) {
        // Unlike fetchWeatherFromNetwork, failures are not retried from the cache. Both outcomes,
        // including a null result, are posted to the main thread as they are.
        new WeatherFetcher(context).fetchWeather(new WeatherCallbacks.WeatherCallback() {
            @Override
            public final void onSuccess(final WeatherResultBean result) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        callback.onSuccess(result);
                    }
                });
            }
            @Override
            public final void onError(final WeatherError error) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        callback.onError(error);
                    }
                });
            }
        }, cityInfo, basicModel);
    }

    /**
     * 自定义城市的天气数据(非服务器)
     */
    public static void fetchWeatherFromString(Context context, final WeatherApi.WeatherLoadCallback callback, String jsonString) {
        // Parses synchronously and calls back on the calling thread, not through mainHandler.
        new StringWeatherFetcher(context).parseWeather(callback, jsonString);
    }

    /**
     * 从数据库直接读取天气(无网络请求)
     */
    public final void loadCachedWeather(final Context context, final WeatherApi.WeatherCallback callback, final CityInfo cityInfo) {
        // The database query runs on a pool thread, while rebuilding the model beans and calling
        // back happen on the main thread.
        ThreadPoolHelper.execute(new Runnable() {
            public final void run() {
                final DbWeatherResultBean queryData = getDaoHelper(context).returnQueryDataByCity(cityInfo);
                if (queryData != null) {
                    mainHandler.post(new Runnable() {
                        public final void run() {
                            WeatherApi.WeatherCallback weatherCallback = callback;
                            DbWeatherResultBean dao = queryData;

                            WeatherResultBean bean = null;
                            if (dao != null) {

                                // Copies the stored row field by field into a fresh
                                // WeatherResultBean. The arguments are positional, so their order
                                // must follow the WeatherResultBean constructor.
                                WeatherResultBean cachedBean = new WeatherResultBean(
                                        dao.getId(),
                                        dao.getCityId(),
                                        dao.getPubdate(),
                                        dao.getTimeOut(),
                                        dao.getNextTime(),
                                        dao.getCity(),
                                        dao.getTown(),
                                        dao.getState(),
                                        dao.getCountry(),
                                        dao.getRegion(),
                                        dao.getShowSource(),
                                        dao.getWeatherid(),
                                        dao.getCncode(),
                                        dao.getCurrentTime(),
                                        dao.getUtc()
                                );
                                bean = cachedBean;
                                DbWeatherBean weatherDao = dao.getWeather();
                                // Without stored current weather, the callback gets a result with
                                // only the top-level fields set.
                                if (weatherDao != null) {
                                    WeatherBean weather = new WeatherBean(
                                            weatherDao.getId(),
                                            weatherDao.getAtmosphereid(),
                                            weatherDao.getAstronomyid(),
                                            weatherDao.getWarnid(),
                                            weatherDao.getWindid(),
                                            weatherDao.getTemp(),
                                            weatherDao.getFeels_like(),
                                            weatherDao.getUv_index(),
                                            weatherDao.getUv_desc(),
                                            weatherDao.getMax(),
                                            weatherDao.getMin(),
                                            weatherDao.getCode(),
                                            weatherDao.getConvertCode(),
                                            weatherDao.getDescription(),
                                            weatherDao.getDate(),
                                            weatherDao.getDailyDesc()
                                    );
                                    bean.setWeather(weather);

                                    DbAstronomyBean astronomyDao = weatherDao.getAstronomy();
                                    if (astronomyDao != null) {
                                        // This child bean and the forecast, hourly, warning and
                                        // wind beans below each get weatherDao.getId() as their
                                        // first argument.
                                        AstronomyBean astronomy = new AstronomyBean(
                                                weatherDao.getId(),
                                                astronomyDao.getSunrise(),
                                                astronomyDao.getSunset()
                                        );
                                        weather.setAstronomy(astronomy);
                                    }

                                    DbAtmosphereBean atmosphereDao = weatherDao.getAtmosphere();
                                    if (atmosphereDao != null) {
                                        AtmosphereBean atmosphere = new AtmosphereBean(
                                                weatherDao.getId(),
                                                atmosphereDao.getHumidity(),
                                                atmosphereDao.getVisibility()
                                        );
                                        weather.setAtmosphere(atmosphere);
                                    }

                                    // The forecast and hourly lists are always set, and are empty
                                    // when nothing is stored, while astronomy, atmosphere, warning
                                    // and wind stay unset when their rows are missing.
                                    List<ForecastBean> forecast = new ArrayList<ForecastBean>();
                                    if (weatherDao.getForecast() != null && weatherDao.getForecast().size() != 0) {
                                        for (DbForecastBean item : weatherDao.getForecast()) {
                                            ForecastBean forecastBean = new ForecastBean(
                                                    weatherDao.getId(),
                                                    item.getForecastid(),
                                                    item.getMax(),
                                                    item.getMin(),
                                                    item.getDay(),
                                                    item.getDate(),
                                                    item.getCode(),
                                                    item.getWspd(),
                                                    item.getDirection(),
                                                    item.getDaycode(),
                                                    item.getNightcode()
                                            );
                                            forecast.add(forecastBean);
                                        }
                                    }
                                    weather.setForecast(forecast);

                                    List<Hour24WthBean> hour24Wth = new ArrayList<Hour24WthBean>();
                                    if (weatherDao.getHour24_wth() != null && weatherDao.getHour24_wth().size() != 0) {
                                        for (DbHour24WthBean item : weatherDao.getHour24_wth()) {
                                            // The stored isTimeOut marks are copied as saved.
                                            // parseWeatherResult is not run again here, so they
                                            // reflect the hour at which they were computed.
                                            Hour24WthBean hour24WthBean = new Hour24WthBean(
                                                    weatherDao.getId(),
                                                    item.getHour24wthid(),
                                                    item.getTemp(),
                                                    item.getCode(),
                                                    item.getPrec(),
                                                    item.getWspd(),
                                                    item.getDirection(),
                                                    item.getHour(),
                                                    item.getIsTimeOut()
                                            );
                                            hour24Wth.add(hour24WthBean);
                                        }
                                    }
                                    weather.setHour24_wth(hour24Wth);

                                    DbWarnBean warnDao = weatherDao.getWarn();
                                    if (warnDao != null) {
                                        WarnBean warn = new WarnBean(
                                                weatherDao.getId(),
                                                warnDao.getCode(),
                                                warnDao.getTitle(),
                                                warnDao.getDesc(),
                                                warnDao.getStartHour(),
                                                warnDao.getEndHour(),
                                                warnDao.getIconUrl(),
                                                warnDao.getBgUrl()
                                        );
                                        weather.setWarn(warn);
                                    }

                                    DbWindBean windDao = weatherDao.getWind();
                                    if (windDao != null) {
                                        WindBean wind = new WindBean(
                                                weatherDao.getId(),
                                                windDao.getSpeed(),
                                                windDao.getDirection(),
                                                windDao.getCardinal()
                                        );
                                        weather.setWind(wind);
                                    }
                                }
                            }
                            weatherCallback.onSuccess(bean);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        public final void run() {
                            // A cache miss is reported as success with null rather than as an
                            // error.
                            callback.onSuccess(null);
                        }
                    });
                }
            }
        });
    }

}
