/*
 * Holds one lazily created loader that configures the weather service from stored preferences when
 * it is built, then runs each request as a task posted to the main looper. Loading the
 * auto-located city goes through the service to the network. On success it records the city, its
 * update times and its next interval through CityStore and UpdateTimeStore before calling back; on
 * failure it records a failed time for the current city. Cached reads feed either a caller's
 * callback or the weather notification, which is cancelled when no service, city or cached weather
 * is available. destroy clears pending tasks, stops location updates, cancels requests and drops
 * the singleton, so the next getInstance builds a new loader.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 天气加载器（懒加载单例）
 * 负责初始化天气服务，并在主线程调度缓存读取与网络加载。
 */
public final class WeatherLoader {
    // 懒加载单例
    private static WeatherLoader instance;

    /**
     * destroy sets this to null; each posted task checks it first and then does nothing, or only
     * hides the notification.
     */
    public WeatherService service;
    /**
     * The context is stored exactly as passed to the first getInstance call and is used for the
     * preference writes made in the callbacks.
     */
    public Context context;

    /**
     * destroy resets these flags; loadAutoLocation uses whichever flag it is given to refuse a
     * request while another is in flight.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean detailLoading = new AtomicBoolean(false);
    private final AtomicBoolean autoLocating = new AtomicBoolean(false);
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * The handler is bound to the main looper, so every posted task runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // =========================
    // 生命周期
    // =========================

    /**
     * 获取加载器（懒加载单例）
     */
    public static WeatherLoader getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument until destroy
        // clears it.
        if (instance == null) {
            instance = new WeatherLoader(context);
        }
        return instance;
    }

    private WeatherLoader(Context context) {
        this.context = context;
        this.service = WeatherService.getInstance();

        // 读取 BaseUrl
        WeatherPrefs prefs = WeatherPrefs.getInstance(this.context);
        // The stored host falls back to a built-in default, and a value stored under a second key
        // overrides it when present.
        String defaultUrl = prefs.get("sl.weather.host", "http://service.example");
        String weatherUrl = prefs.store.getString(prefs.appContext, "Ia17Bfb", defaultUrl);
        Log.d("SlWeatherProp", "getWeatherUrl: " + weatherUrl);
        // 读取 ClientId (从 SmartLockerSdk 全局对象获取)
        String clientId = SmartLockerSdk.config == null ? null : SmartLockerSdk.config.clientId;

        Log.d("w.load.M", "=========init======weatherUrl===" + weatherUrl);
        Log.d("w.load.M", "=========init======ClientId===" + clientId);

        // 初始化服务：仅在 Application 上下文且地址有效时初始化 WeatherManager 和 DAO
        WeatherService weatherService = this.service;
        Context appContext = context.getApplicationContext();
        // The client id is null when no global config is set.
        BasicModel model = new BasicModel(clientId);
        // Without an Application context or a URL, the service keeps a null context and manager,
        // and auto-location tasks then never call requestWeather.
        if (appContext != null && appContext instanceof Application && weatherUrl != null) {
            weatherService.basicModel = model;
            weatherService.context = appContext;
            weatherService.manager = WeatherManager.getInstance();
            // The DAO setup and base URL are called on the WeatherManager class rather than on the
            // manager instance.
            WeatherManager.getDaoHelper(appContext).initDao();
            WeatherManager.setBaseUrl(weatherUrl);
        }
    }

    /**
     * 销毁加载器，释放服务并重置加载标志
     */
    public final void destroy() {
        Log.d("w.load.M", "==========destroy========");
        if (this.handler != null) {
            // A null token removes every pending task and message of this handler, so queued loads
            // never run.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.service != null) {
            WeatherService weatherService = this.service;
            // Location updates and requests are stopped only if the constructor fully initialized
            // the service.
            if (weatherService.context != null && weatherService.manager != null) {
                WeatherManager manager = weatherService.manager;
                if (manager.locationFinder != null) {
                    manager.locationFinder.stopUpdates();
                }
                RequestUtils.cancelAll();
            }
            this.service = null;
        }
        // Clearing the static reference makes the next getInstance run the constructor again and
        // reconfigure the service.
        instance = null;
        loading.set(false);
        autoLocating.set(false);
        detailLoading.set(false);
    }

    // =========================
    // 核心对外 API
    // =========================

    /**
     * 自动定位城市，走网络更新天气
     */
    public final synchronized void loadAutoLocation(WeatherCallback weatherCallback, CityInfo cityInfo,
                                                    AtomicBoolean loadingFlag) {
        // synchronized guards only the post itself; the task runs later on the main thread.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (service == null) {
                    return;
                }
                // getAndSet checks and claims the flag in one step: a second request made while
                // the flag is true returns at once. The flag is released in the callbacks below,
                // or by destroy for the loader's own flags.
                if (loadingFlag.getAndSet(true)) {
                    Log.d("w.load.M", "=========正在加载天气，返回=========");
                    return;
                }
                WeatherService weatherService = service;
                WeatherApi.WeatherLoadCallback loadCallback = new WeatherApi.WeatherLoadCallback() {
                    @Override
                    public final void onSuccess(WeatherResultBean resultBean) {
                        if (weatherCallback == null) {
                            return;
                        }
                        CityInfo autoCity = null;
                        // A result without weather data is handled as a failure with a null error.
                        if (resultBean != null && resultBean.getWeather() != null) {
                            Log.d("w.load.M", "=======自动定位=====onSuccess========nextTime====="
                                    + resultBean.getNextTime());
                            if (resultBean != null) {
                                autoCity = new CityInfo();
                                // The city is rebuilt from the response rather than from the
                                // requested city, so the stored auto city follows the server's
                                // answer.
                                autoCity.setCityId(resultBean.getCityId());
                                autoCity.setName(resultBean.getCity());
                                autoCity.setState(resultBean.getState());
                                autoCity.setCountry(resultBean.getCountry());
                                autoCity.setCode(resultBean.getCncode());
                                autoCity.setAutoLocation(true);
                            }
                            CityStore.saveAutoLocationCity(context, autoCity);
                            // Both the success time and the failed time are stamped now, so after
                            // a success the failed time is no older than the success time.
                            UpdateTimeStore.saveUpdateTime(context, autoCity);
                            UpdateTimeStore.saveFailedUpdateTime(context, autoCity);
                            UpdateTimeStore.saveIntervalTime(context, autoCity, resultBean.getNextTime());
                            // The flag is released before the callbacks run, so a callback can
                            // start another load.
                            loadingFlag.set(false);
                            weatherCallback.onFinish();
                            weatherCallback.onWeatherLoaded(resultBean);
                            return;
                        }
                        onFailure((WeatherError) null);
                    }

                    @Override
                    public final void onFailure(WeatherError error) {
                        if (weatherCallback == null) {
                            return;
                        }
                        Log.d("w.load.M", "=======自动定位=====onFailure===========" + error);
                        // The failure time is saved for the current city (the config city or the
                        // first stored one), not the requested city; when there is no current
                        // city, nothing is written.
                        CityInfo currentCity = CityStore.getCurrentCity(context);
                        UpdateTimeStore.saveFailedUpdateTime(context, currentCity);
                        // The auto-location flag is set even when the request fails.
                        ChargeModePrefs.saveBoolean(context, "key_weather_auto_location", true);
                        loadingFlag.set(false);
                        weatherCallback.onFinish();
                        weatherCallback.onWeatherFailed(error);
                    }
                };
                CityInfo city = cityInfo;
                if (weatherService.context != null && weatherService.manager != null) {
                    weatherService.requestWeather(loadCallback, city, true);
                    return;
                }
            }
        });
    }

    /**
     * 读取指定城市的缓存天气
     */
    public final void updateWeatherCache(WeatherApi.WeatherCallback weatherCallback, CityInfo cityInfo) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (service == null) {
                    return;
                }
                Log.d("w.load.M", "========updateWeatherCache======获取缓存数据====");
                // The caller's callback goes straight to the service; nothing is stored here.
                service.loadCachedWeather(weatherCallback, cityInfo);
            }
        });
    }

    /**
     * 通知栏每日天气 / 极端天气：展示当前城市的缓存天气，无缓存则隐藏通知栏
     */
    public final void updateWarnOrDailyWeather(boolean isWarn) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // A loader whose service was released by destroy hides the notification instead of
                // loading.
                if (service == null) {
                    WeatherNotificationHelper.cancelCard(context);
                    return;
                }

                Log.d("w.load.M", "=======updateWeatherWarnOrDaily=====每日天气，极端天气=====");
                CityInfo info = CityStore.getCurrentCity(context);
                if (info == null) {
                    WeatherNotificationHelper.cancelCard(context);
                    return;
                }

                service.loadCachedWeather(new WeatherApi.WeatherCallback() {
                    @Override
                    public final void onSuccess(WeatherResultBean resultBean) {
                        if (resultBean != null && resultBean.getWeather() != null) {
                            Log.d("w.load.M", "====updateWeatherWarnOrDaily=====onSuccess=======isWarn==" + isWarn);
                            // isWarn selects the warning notification, otherwise the daily card;
                            // both receive the cached result passed through applyCityInfo with the
                            // current city.
                            if (isWarn) {
                                WeatherNotificationHelper.showWarning(context,
                                        WeatherUtil.applyCityInfo(info, resultBean));
                                return;
                            }
                            WeatherNotificationHelper.showWeatherCard(context,
                                    WeatherUtil.applyCityInfo(info, resultBean));
                            return;
                        }
                        // A missing result or missing weather data hides the card.
                        WeatherNotificationHelper.cancelCard(context);
                    }
                }, info);
            }
        });
    }

}
