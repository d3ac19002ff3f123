/*
 * Shows a scrolling list of weather cards for the current city, with a title, pull-to-refresh and
 * two ad slots. onInit wires the views, loads cached weather through CachedWeatherCallback and
 * registers preference observers. onResume reuses or requests a native ad and an interstitial ad,
 * then decides whether to reload weather from the network. Network results come back through
 * onWeatherLoaded and onWeatherFailed, and both rebuild the adapter through updateWeather. The
 * methods share cityInfo, weatherResult, the retry counter, the ads held on this view and the ads
 * held on the loader singletons. onPause may show the interstitial after a delay, and onShown
 * releases the ads, observers, pending handler tasks and the refresh listener.
 */
package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.taldario.common.widget.BaseSuperView;
import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.taldario.weather.refresh.MaterialRefreshLayout;
import com.taldario.weather.refresh.MaterialAutoRefreshTask;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import unnamed.AdLoadCallback;
import unnamed.LockerAnalytics;
import unnamed.ChargeModePrefs;
import unnamed.CityStore;
import unnamed.DimensionUtils;
import unnamed.DisplayUtils;
import unnamed.InterstitialAd;
import unnamed.AdConfig;
import unnamed.InterstitialAdListener;
import unnamed.InterstitialAdLoader;
import unnamed.AdCacheLoader;
import unnamed.WeatherInterstitialLoadListener;
import unnamed.LockerAdPrefs;
import unnamed.StarkNativeAd;
import unnamed.NativeAdLoader;
import unnamed.AdRequestOptions;
import unnamed.WeatherNativeAdLoadListener;
import unnamed.PrefObserverBase;
import unnamed.PrefsWriter;
import unnamed.RefreshListener;
import unnamed.SmartLockerSdk;
import unnamed.UpdateTimeStore;
import unnamed.WeatherAdsProp;
import unnamed.WeatherCache;
import unnamed.WeatherCallback;
import unnamed.WeatherCardAdapter;
import unnamed.WeatherError;
import unnamed.WeatherEvent;
import unnamed.WeatherInterstitialLoader;
import unnamed.WeatherLoader;
import unnamed.CityWeatherDetailRefreshTask;
import unnamed.WeatherNativeAdLoader;
import unnamed.WeatherUtil;

/**
 * Registered with the refresh layout as its listener, and passed to WeatherLoader as the callback
 * for network loads.
 */
public class WeatherInfoView extends BaseSuperView implements RefreshListener, WeatherCallback {

    private static final String TAG = "weather.detail";
    /**
     * Preference flag that reads true until the first onResume forces an autoRefresh, after which
     * it is saved as false.
     */
    private static final String SP_KEY_FIRST_INTO_WEATHER_DETAIL = "lw_sp_k_f_into_w_d";

    /**
     * Main-looper handler for the retry delays, the delayed interstitial show and the work the
     * observer posts; onShown clears every task pending on it. The delayed weather refresh in
     * onResume is posted on a separate Handler instead, so clearing this one does not cancel that
     * refresh.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the native ad callback in onResume; updateNativeAdCard inserts it into the adapter
     * once weather data exists.
     */
    StarkNativeAd nativeAd;
    /**
     * Set when an interstitial loads or is reused; onPause shows it after 500 ms if it is still
     * unexpired and not yet displayed.
     */
    InterstitialAd interstitialAd;
    public WeatherCardAdapter adapter;

    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleView;

    private CityInfo cityInfo;
    private WeatherResultBean weatherResult;
    /**
     * Counts consecutive failed network loads that were retried; onWeatherFailed allows 3 retries
     * and only onWeatherLoaded resets it to 0.
     */
    protected int refreshRetries = 0;

    /**
     * Fetched in onInit; onPause calls onDone on it when it is non-null.
     */
    private SmartLockerSdk.Callback adManager;
    private PrefObserver prefObserver;
    private CloseListener closeListener;

    public WeatherInfoView(Context context) {
        super(context);
    }

    public WeatherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.sl_weather_detail_frag_cardview;
    }

    @Override
    protected final void onInit() {
        // The views and the adapter must exist before updateTitle and updateWeatherInfo run,
        // because those write to titleView and fill the adapter.
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.sfl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.erv_weather);
        adapter = new WeatherCardAdapter(getContext());
        titleView = (TextView) findViewById(R.id.tv_title);

        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setMaterialRefreshListener(this);

        View topView = findViewById(R.id.view_top_space);
        // Sizes the top spacer to the status bar height so that the content starts below the
        // status bar.
        topView.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());

        // updateTitle loads cityInfo from the city store, so it must run before updateWeatherInfo;
        // otherwise cityInfo is still null and the failure cards are shown.
        updateTitle();

        updateWeatherInfo();

        prefObserver = new PrefObserver();
        // onChanged acts only on the key strings it compares against, so any other notification is
        // ignored.
        PrefsWriter.registerObserver("lw_city_id", context, prefObserver);
        PrefsWriter.registerObserver("mod_charg", context, prefObserver);
        adManager = SmartLockerSdk.getCallback();
        LockerAnalytics.logEvent("smart_locker", "sl_weather_detail_ui");
    }

    /**
     * 加载缓存数据
     * <p/>
     * Shows the cached weather of the current city
     */
    private void updateWeatherInfo() {
        // With no city there is nothing to look up, so the three placeholder failure cards are
        // shown instead.
        if (cityInfo == null) {
            updateFailedWeather();
            return;
        }

        Log.d(TAG, "========updateWeatherInfo==========");
        // The callback holds this view weakly, so a pending cache read does not keep a detached
        // view alive.
        WeatherLoader.getInstance(getContext()).updateWeatherCache(new CachedWeatherCallback(this), cityInfo);
    }

    /**
     * When the store has a current city, it replaces cityInfo, including any value set through
     * setCityInfo. When the store has none, both the title and cityInfo stay as they were.
     */
    private void updateTitle() {
        Log.d(TAG, "updateTitle");
        CityInfo city = CityStore.getCurrentCity(getContext());
        if (city != null) {
            cityInfo = city;
            if (city.isAutoLocation()) {
                // mutate() gives this drawable its own state, so the white color filter does not
                // tint other users of the same resource.
                Drawable indicator = getResources().getDrawable(R.drawable.ic_auto_location).mutate();
                indicator.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                setTitleRightCompoundDrawable(indicator);
            } else {
                setTitleRightCompoundDrawable(null);
            }
            titleView.setText(city.getName());
        }
    }

    private void setTitleRightCompoundDrawable(Drawable right) {
        if (titleView != null) {
            if (right == null) {
                titleView.setCompoundDrawables(null, null, null, null);
            } else {
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable is
                // sized to its minimum width and height first.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, right, null);
                titleView.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 8.0F));
            }
        }
    }

    /**
     * The next updateTitle overwrites this value whenever the city store returns a current city.
     */
    public void setCityInfo(CityInfo city) {
        this.cityInfo = city;
    }

    /**
     * Runs in three phases: reuse or request the native ad, reuse or request the interstitial,
     * then schedule a weather reload if the data is stale.
     */
    public final void onResume() {
        Log.i(TAG, "onResume");

        WeatherNativeAdLoader nativeLoader = WeatherNativeAdLoader.getInstance(context);

        AdLoadCallback nativeCallback = new AdLoadCallback() {

            @Override
            public final void onAdLoaded(StarkNativeAd loadedAd) {
                Log.d(TAG, "weather NativeAd onSuccess: ");

                WeatherInfoView.this.nativeAd = loadedAd;
                updateNativeAdCard();
            }

            @Override
            public final void onAdFailed() {
                Log.d(TAG, "weather NativeAd onFailed: ");
            }
        };

        // The native ad is enabled by default (1); only a stored 0 turns it off.
        int nativeSwitch = WeatherAdsProp.getInstance(nativeLoader.appContext).readInt("weather.native.ad.enable", "yaKAAyo", 1);
        // Values outside 0..1 count as enabled
        if (nativeSwitch < 0 || nativeSwitch > 1) {
            nativeSwitch = 1;
        }
        boolean switchEnabled = nativeSwitch == 1;
        boolean valid = false;
        if (!switchEnabled) {
            Log.d("WeatherAdLoader", "开关关闭");
        } else {
            boolean useCache = false;
            // A cached native ad is reused only while it is not destroyed, expired, impressed or
            // clicked. Otherwise it is destroyed, and a new request is considered.
            if ((nativeLoader.nativeAd != null)
                    && (nativeLoader.nativeAd != null && !nativeLoader.nativeAd.isDestroyed()
                    && !nativeLoader.nativeAd.isExpired() && !nativeLoader.nativeAd.isImpressed()
                    && !nativeLoader.nativeAd.isClicked())) {
                Log.d("WeatherAdLoader", "getCacheNative: 使用缓存广告");
                // Calling the callback directly stores the ad on this view and inserts its card at
                // once.
                nativeCallback.onAdLoaded(nativeLoader.nativeAd);
                nativeLoader.bindAdListener(nativeLoader.nativeAd);
                useCache = true;
            } else {
                if (nativeLoader.nativeAd != null) {
                    Log.d("WeatherAdLoader", "remove impression mNativeAd");
                    Log.d("WeatherAdLoader", "last mNativeAd title is" + nativeLoader.nativeAd.getAdInfo().title);
                    WeatherNativeAdLoader.destroyAd(nativeLoader.nativeAd);
                }
            }
            if (!useCache) {
                long currentTime = System.currentTimeMillis();
                long lastRequestTime = LockerAdPrefs.getLong(nativeLoader.appContext, "key_ad_weather_request_time");
                long offset = currentTime - lastRequestTime;
                long interval = WeatherAdsProp.getInstance(nativeLoader.appContext)
                        .readLongSeconds("weather.native.ad.interval.sec", "vQAcDM", 0L);
                if (interval < 0) {
                    interval = 0;
                }
                Log.d("WeatherAdsProp", "getWeatherNativeAdIntervalSecond" + interval);
                // A request is allowed when more than interval has passed, or when the clock is at
                // or behind the stored time. For example, with interval 30000 and a last request
                // 10000 ms ago, the check fails and no request is made. With the default interval
                // of 0, any later time passes.
                boolean matchCondition = currentTime <= lastRequestTime || offset > interval;
                if (!matchCondition) {
                    Log.d("WeatherAdLoader", "preload() returned: Not match condition");
                } else {
                    // Skipped while an earlier load is still in flight, so requests are not
                    // duplicated.
                    if (nativeLoader.adLoader != null && nativeLoader.adLoader.isLoading()) {
                        Log.d("WeatherAdLoader", "preload() returned: isLoading");
                    } else {
                        Log.d("WeatherAdLoader", "天气原生卡片广告请求一个新的广告");
                        String strategy = WeatherAdsProp.getInstance(nativeLoader.appContext).readStringWithFallback("weather.native.ad.strategy",
                                "IGCamIp", "VGjGg1W", "");
                        Log.d("WeatherAdsProp", "getWeatherNativeAdStrategy" + strategy);
                        long timeOut = WeatherAdsProp.getInstance(nativeLoader.appContext).readLongSeconds("weather.native.ad.time.out.sec",
                                "taI35A2", 20L);
                        // Negative configured values fall back to the defaults of 20 and 5.
                        if (timeOut < 0) {
                            timeOut = 20;
                        }
                        Log.d("WeatherAdsProp", "getWeatherNativeAdTimeOutSecond" + timeOut);
                        long bestWaiting = WeatherAdsProp.getInstance(nativeLoader.appContext).readLongSeconds("weather.native.ad.best.wait.sec",
                                "CPkc6Mt", 5L);
                        if (bestWaiting < 0) {
                            bestWaiting = 5;
                        }
                        Log.d("WeatherAdsProp", "getWeatherNativeAdBestWaitingSecond" + bestWaiting);
                        int type = WeatherAdsProp.getInstance(nativeLoader.appContext).readInt("weather.native.ad.request.type",
                                "tHOX7XE", 0);
                        Log.d("WeatherAdsProp", "getWeatherNativeAdRequestType" + type);
                        // Only a type of 1 selects parallel loading; any other value sets
                        // singleRequest to true.
                        boolean parrelTask = type == 1;
                        String strategyExpiredTime = WeatherAdsProp.getInstance(nativeLoader.appContext).readString("weather.native.ad.expire.time.strategy",
                                "RaTPPRY", "");
                        Log.d("WeatherAdsProp", "getWeatherNativeAdExpireStrategy" + strategyExpiredTime);
                        Log.d("WeatherAdLoader", "天气原生卡片广告超时时间 = " + timeOut);
                        Log.d("WeatherAdLoader", "天气原生卡片广告最佳等待时间 = " + bestWaiting);
                        Log.d("WeatherAdLoader", "天气原生卡片广告是否并行 = " + parrelTask);
                        Log.d("WeatherAdLoader", "天气原生卡片广告源过期时间 = " + strategyExpiredTime);

                        // The old loader and ad lose their listeners before they are destroyed, so
                        // a late result from them cannot reach the new callback.
                        if (nativeLoader.adLoader != null) {
                            nativeLoader.adLoader.setListener(null);
                            nativeLoader.adLoader.destroy();
                        }

                        if (nativeLoader.nativeAd != null) {
                            nativeLoader.nativeAd.setAdListener((StarkNativeAd.NativeAdListener) null);
                            nativeLoader.nativeAd.destroy();
                        }

                        NativeAdLoader.AdLoaderBuilder loaderBuilder = new NativeAdLoader.AdLoaderBuilder(nativeLoader.appContext, "M-SmartLockerFiv-WeatherDetailNative-0009")
                                .setStrategy(strategy, timeOut);
                        AdRequestOptions.Builder optionsBuilder = new AdRequestOptions.Builder();
                        optionsBuilder.singleRequest = !parrelTask;
                        optionsBuilder.bestWaitMs = bestWaiting;
                        nativeLoader.adLoader = loaderBuilder
                                .setRequestOptions(optionsBuilder.setExpireStrategy(strategyExpiredTime).build())
                                .build();
                        // Load results reach nativeCallback through WeatherNativeAdLoadListener,
                        // which holds both the loader and the callback.
                        nativeLoader.adLoader.setListener(new WeatherNativeAdLoadListener(nativeLoader, nativeCallback));
                        nativeLoader.adLoader.load();
                        // The timestamp is written when the request starts, so the throttle
                        // interval is measured from the last request, not from a successful load.
                        LockerAdPrefs.putLong(nativeLoader.appContext, "key_ad_weather_request_time", System.currentTimeMillis());
                    }
                }
            }
        }

        WeatherInterstitialLoader interstitial = WeatherInterstitialLoader.getInstance(context);
        InterstitialAdListener interstitialCallback = new InterstitialAdListener() {
            @Override
            public final void onAdLoaded(InterstitialAd interstitialAd) {
                WeatherInfoView.this.interstitialAd = interstitialAd;
                Log.d(TAG, "weather interstitial onSuccess: ");
            }

            @Override
            public final void onAdFailed() {
                Log.d(TAG, "weather interstitial onFailed: ");
            }

            @Override
            public final void onAdClosed() {
                Log.d(TAG, "onAdClose: ");
            }
        };
        // The interstitial is enabled by default (1); only a stored 0 turns it off.
        int interstitialSwitch = WeatherAdsProp.getInstance(interstitial.appContext).readInt("weather.interstitial.ad.enable", "6HHwdRa", 1);
        // Values outside 0..1 count as enabled
        if (interstitialSwitch < 0 || interstitialSwitch > 1) {
            interstitialSwitch = 1;
        }
        // The native section never sets valid, so it is still false here and only a reused
        // interstitial sets it.
        switchEnabled = interstitialSwitch == 1;
        if (!switchEnabled) {
            Log.d("WeatherInterstitialLoader", "开关关闭");
        } else {

            // A cached interstitial is reused only while it is not displayed and not expired;
            // otherwise it is destroyed.
            if ((interstitial.interstitialAd != null)
                    && (interstitial.interstitialAd != null && !interstitial.interstitialAd.isDisplayed()
                    && !interstitial.interstitialAd.isExpired())) {
                Log.d("WeatherInterstitialLoader", "getCacheNative: 使用缓存广告");
                interstitialCallback.onAdLoaded(interstitial.interstitialAd);
                interstitial.bindCloseCallback(interstitialCallback);
                valid = true;
            } else {
                if (interstitial.interstitialAd != null) {
                    Log.d("WeatherInterstitialLoader", "remove impression mNativeAd");
                    interstitial.interstitialAd.destroy();
                }
            }
            if (!valid) {
                long currentTime = System.currentTimeMillis();
                long lastRequestTime = LockerAdPrefs.getLong(interstitial.appContext, "key_ad_weather_inters_request_time");
                long offset = currentTime - lastRequestTime;
                WeatherAdsProp intervalProp = WeatherAdsProp.getInstance(interstitial.appContext);
                // The configured minutes are multiplied by 60000 to get milliseconds: 120 minutes
                // gives 7,200,000 ms. A negative result leaves interval at 120.
                long interval = 120L;
                long intervalMinutes = intervalProp.getLong("weather.interstitial.ad.interval.min", 120L);
                long configuredInterval = intervalProp.resolver.resolve(intervalProp.context, "GGXzyNm", intervalMinutes) * 60000L;
                if (configuredInterval >= 0L) {
                    interval = configuredInterval;
                }
                Log.d("WeatherAdsProp", "getWeatherInterstitialAdIntervalSecond" + interval);
                boolean matchCondition = currentTime <= lastRequestTime || offset > interval;
                if (!matchCondition) {
                    Log.d("WeatherInterstitialLoader", "preload() returned: Not match condition");
                } else {
                    // Skipped while the loading flag of the existing loader is set.
                    if (interstitial.interstitialLoader != null && interstitial.interstitialLoader.loading) {
                        Log.d("WeatherInterstitialLoader", "preload() returned: isLoading");
                    } else {
                        Log.d("WeatherInterstitialLoader", "落地页加速广告请求一个新的广告");
                        // The close listener is stored on the loader singleton, and onShown clears
                        // it again.
                        interstitial.closeListener = interstitialCallback;
                        Log.d("WeatherInterstitialLoader", "startLoad: Interstitial");
                        long bestWaiting = WeatherAdsProp.getInstance(interstitial.appContext).readLongSeconds("weather.interstitial.ad.best.wait.sec", "XHhXICu", 5L);
                        if (bestWaiting < 0) {
                            bestWaiting = 5;
                        }
                        Log.d("WeatherAdsProp", "getWeatherInterstitialAdBestWaitingSecond" + bestWaiting);
                        long timeOut = WeatherAdsProp.getInstance(interstitial.appContext).readLongSeconds("weather.interstitial.ad.time.out.sec", "FGwjZsL", 20L);
                        if (timeOut < 0) {
                            timeOut = 20;
                        }
                        Log.d("WeatherAdsProp", "getWeatherInterstitialAdTimeOutSecond" + timeOut);
                        int type = WeatherAdsProp.getInstance(interstitial.appContext).readInt("weather.interstitial.ad.request.type", "fEfPBT", 0);
                        Log.d("WeatherAdsProp", "getWeatherInterstitialAdRequestType" + type);
                        // Only a type of 1 selects parallel loading.
                        boolean parallelTask = type == 1;
                        String expiredTime = WeatherAdsProp.getInstance(interstitial.appContext).readString("weather.interstitial.ad.expire.time.strategy", "THv9m7H", "");
                        Log.d("WeatherAdsProp", "getWeatherInterstitialAdExpireStrategy" + expiredTime);
                        String strategy = WeatherAdsProp.getInstance(interstitial.appContext).readStringWithFallback("weather.interstitial.ad.strategy", "BHSsA63", "Daj94hx", "");
                        Log.d("WeatherAdsProp", "getWeatherInterstitialAdStrategy" + strategy);
                        AdCacheLoader.AdOptionsBuilder optionsBuilder = new AdCacheLoader.AdOptionsBuilder();
                        optionsBuilder.bestWaitMillis = bestWaiting;
                        optionsBuilder.requestType = parallelTask;
                        // The request options feed the ad config as its cacheLoader, and the
                        // config is then passed to the InterstitialAdLoader.
                        interstitial.adRequester = optionsBuilder.build();
                        AdConfig.AdRequestBuilder configBuilder = new AdConfig.AdRequestBuilder().setStrategy(strategy, timeOut);
                        configBuilder.expireStrategy = expiredTime;
                        configBuilder.cacheLoader = interstitial.adRequester;
                        interstitial.adConfig = configBuilder.build();
                        interstitial.interstitialLoader = new InterstitialAdLoader(interstitial.appContext, interstitial.adConfig, "M-SmartLockerFiv-WeatherDetailBackInter-0010");
                        interstitial.interstitialLoader.setListener(new WeatherInterstitialLoadListener(interstitial));
                        // The request timestamp is stored here, so the next onResume measures its
                        // throttle interval from this moment.
                        LockerAdPrefs.putLong(interstitial.appContext, "key_ad_weather_inters_request_time", System.currentTimeMillis());
                    }
                }
            }
        }
        // 如果不是今天或不在同一小时内更新的数据，重新加载数据
        // Reload when the weather was not updated today or was updated in an earlier hour
        long lastUpdateTime = UpdateTimeStore.getUpdateTime(getContext(), cityInfo);
        // A zero stored time or a time from another day always triggers a reload. For a time from
        // today, a reload happens only once the hour of day has advanced. For example, a last
        // update at 09:40 with the time now 10:05 gives 10 >= 9 + 1, so it reloads; at 09:59 it
        // does not.
        boolean shouldUpdateWeather = true;

        if (lastUpdateTime != 0L && DateUtils.isToday(lastUpdateTime)) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);

            calendar.setTimeInMillis(lastUpdateTime);
            int lastUpdateHour = calendar.get(Calendar.HOUR_OF_DAY);

            if (nowHour >= lastUpdateHour + 1) {
                shouldUpdateWeather = true;
            } else {
                shouldUpdateWeather = false;
            }
        }
        if (shouldUpdateWeather) {
            Log.d(TAG, "======shouldUpdateDetail============");
            // After 500 ms, the visible auto refresh runs when no weather is shown yet; otherwise
            // the network load runs without touching the refresh indicator.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (weatherResult == null) {
                        autoRefresh();
                    } else {
                        loadWeatherFromNetwork();
                    }
                }
            }, 500);

        }

        // On the very first entry an auto refresh is forced, even when the staleness check already
        // scheduled one, and then the flag is cleared.
        if (ChargeModePrefs.getBoolean(getContext(), SP_KEY_FIRST_INTO_WEATHER_DETAIL, true)) {
            autoRefresh();
            ChargeModePrefs.saveBoolean(getContext(), SP_KEY_FIRST_INTO_WEATHER_DETAIL, false);
        }
    }

    public final void onPause() {
        if (adManager != null) {
            adManager.onDone();
        }
        // The interstitial is shown 500 ms later, and only if it is still unexpired and not
        // displayed. The task runs on handler, so onShown cancels it if it runs first.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (interstitialAd != null && !interstitialAd.isExpired()
                        && !interstitialAd.isDisplayed()) {
                    interstitialAd.show();
                }
            }
        }, 500);
        // The close listener is notified right away; it does not wait for the delayed
        // interstitial.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    final void updateNativeAdCard() {
        // Without weather data there are no cards to place the ad among, so the call waits until
        // updateWeather calls it again.
        if (weatherResult == null) {
            return;
        }

        WeatherBean weather = weatherResult.getWeather();
        List<ForecastBean> forecast = weather.getForecast();
        List<Hour24WthBean> hour24Wth = weather.getHour24_wth();

        // The first argument depends on the ad style (23 for large, 4 otherwise). The last is 2
        // when the forecast has 5 or fewer entries or the hourly data is missing, and 1 otherwise.
        // For example, a 5-entry forecast gives 2, and a 7-entry forecast with hourly data gives
        // 1.
        if (forecast == null || forecast.size() <= 5 || hour24Wth == null) {
            if (nativeAd == null || nativeAd.isDestroyed() || nativeAd.isExpired()) {
                return;
            }

            if (nativeAd.isLargeStyle()) {
                adapter.addAdItem(nativeAd, 23, 2);
            } else {
                adapter.addAdItem(nativeAd, 4, 2);
            }
            return;
        }

        // An ad that is missing, destroyed or expired is never added.
        if (nativeAd == null || nativeAd.isDestroyed() || nativeAd.isExpired()) {
            return;
        }

        if (nativeAd.isLargeStyle()) {
            adapter.addAdItem(nativeAd, 23, 1);
        } else {
            adapter.addAdItem(nativeAd, 4, 1);
        }
    }


    public final void updateWeather(WeatherResultBean weatherInfo) {
        // Weather data can not be null
        Log.i(TAG, "==updateWeather==");

        // Null results, or results without a weather body, are ignored, and the list currently
        // shown stays in place.
        if (weatherInfo == null || weatherInfo.getWeather() == null) {
            return;
        }

        weatherResult = weatherInfo;
        String windSpeedUnit = WeatherUtil.getSpeedUnit(getContext());
        String distanceUnit = WeatherUtil.getDistanceUnit(getContext());

        // Update city name from the weather data
        cityInfo.setName(weatherInfo.getCity());

        // The list is rebuilt from scratch on each call, so repeated calls such as a unit change
        // do not duplicate cards.
        adapter.items.clear();

        adapter.addWeatherItem(weatherInfo, cityInfo, 1);
        adapter.addWeatherItem(weatherInfo, cityInfo, 2);
        adapter.addItem(new WeatherEvent(weatherInfo, windSpeedUnit, distanceUnit));
        // The ad card is requested right after the event card and before the remaining weather
        // cards.
        updateNativeAdCard();

        adapter.addWeatherItem(weatherInfo, cityInfo, 7);

        adapter.addWeatherItem(weatherInfo, cityInfo, 6);
        adapter.addWeatherItem(weatherInfo, cityInfo, 5);

        // When recyclerView is non-null, the refresh is skipped only while it is computing layout
        // and is not idle.
        if (((null != recyclerView && !recyclerView.isComputingLayout()) || (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE))) {
            adapter.notifyDataSetChanged();
        }

        // Re-reads the current city from the store to refresh the title text and the location
        // icon.
        updateTitle();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    private void updateFailedWeather() {
        Log.d(TAG, "updateFailedWeather====weatherInfo===null=");
        // Replaces all cards with three placeholder events built without data.
        adapter.items.clear();
        adapter.addItem(new WeatherEvent(null, 20));
        adapter.addItem(new WeatherEvent(null, 21));
        adapter.addItem(new WeatherEvent(null, 22));
        adapter.notifyDataSetChanged();
    }

    public final void autoRefresh() {
        Log.d(TAG, "autoRefresh");
        if (refreshLayout != null) {
            // Posts the auto refresh task 100 ms later on the refresh layout; before onInit sets
            // the layout, it does nothing.
            refreshLayout.postDelayed(new MaterialAutoRefreshTask(refreshLayout), 100L);
        }
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Auto-located cities go through loadAutoLocation with the loader's detailLoading value. Other
     * cities post a CityWeatherDetailRefreshTask on the loader's handler. Either way, this view
     * receives the result as the callback.
     */
    private void loadWeatherFromNetwork() {
        if (cityInfo == null) {
            return;
        }

        WeatherLoader loader = WeatherLoader.getInstance(getContext());
        CityInfo city = cityInfo;
        if (city != null) {
            if (city.isAutoLocation()) {
                Log.d("w.load.M", "=====天气详情页，自动定位城市，走 网络 更新=============");
                loader.loadAutoLocation(this, city, loader.detailLoading);
            } else {
                Log.d("w.load.M", "=====天气详情页，普通城市，走 网络 更新=============");
                loader.handler.post(new CityWeatherDetailRefreshTask(loader, this, city));
            }
        }
    }


    /**
     * Reached through the refresh listener, and it starts the network load.
     */
    @Override
    public final void onEnd() {
        Log.d(TAG, "===太阳==onRefresh===");
        loadWeatherFromNetwork();
    }

    @Override
    public final void onBegin() {
        Log.d(TAG, "===太阳==onFinish===");
    }

    @Override
    public final void onWeatherLoaded(WeatherResultBean weatherData) {
        Log.d(TAG, "========loadWeatherSuccess==========");
        stopRefresh();
        updateWeather(weatherData);
        refreshRetries = 0;
    }

    @Override
    public final void onWeatherFailed(WeatherError error) {
        // A non-null error is retried up to 3 times at 5000 ms intervals. For example, the first
        // failure sets the counter to 1 and reloads after 5 s, while the fourth failure in a row
        // skips the retry. A null error skips retrying altogether.
        stopRefresh();

        if (error != null) {
            final int TOTAL_RETRIES = 3;
            if (refreshRetries < TOTAL_RETRIES) {
                refreshRetries++;
                final int RETRY_TASK_DELAY = 5 * 1000;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeatherFromNetwork();
                    }
                }, RETRY_TASK_DELAY);
                return;
            }
        }

        // Once retries are used up, data already on screen is kept. With no data and a known city,
        // the cache is read instead.
        if (weatherResult != null || cityInfo == null) {
            return;
        }
        // 加载缓存数据
        // Fall back to cached data
        WeatherLoader.getInstance(getContext()).updateWeatherCache(new NetworkWeatherCallback(this), cityInfo);
    }

    @Override
    public final void onShown() {
        Log.i(TAG, "onStopAndDestroy");

        Log.i(TAG, "onDestroy");
        if (nativeAd != null) {
            if ((nativeAd.isDestroyed() || nativeAd.isExpired() || nativeAd.isClicked())) {
                nativeAd.destroy();
                nativeAd.setAdView(null);
            }
        }
        closeListener = null;

        WeatherNativeAdLoader nativeLoader = WeatherNativeAdLoader.getInstance(context);
        if (nativeLoader.adLoader != null) {
            nativeLoader.adLoader.setListener(null);
            nativeLoader.adLoader.destroy();
        }

        // The loader's cached ad always loses its listener and view. It is destroyed and cleared
        // only if it was impressed, clicked, expired or destroyed, so an unshown ad stays cached
        // for reuse by the next onResume.
        if (nativeLoader.nativeAd != null) {
            nativeLoader.nativeAd.setAdListener((StarkNativeAd.NativeAdListener) null);
            nativeLoader.nativeAd.setAdView(null);

            if (nativeLoader.nativeAd.isImpressed() || nativeLoader.nativeAd.isClicked() || nativeLoader.nativeAd.isExpired()
                    || nativeLoader.nativeAd.isDestroyed()) {
                nativeLoader.nativeAd.destroy();
                nativeLoader.nativeAd = null;
            }
        }
        if (nativeLoader.callback != null) {
            nativeLoader.callback = null;
        }

        WeatherInterstitialLoader interstitial = WeatherInterstitialLoader.getInstance(context);
        // The cached interstitial is released with its listener cleared, but the loader still
        // holds the reference.
        if (interstitial.interstitialAd != null) {
            interstitial.interstitialAd.listener = null;
            interstitial.interstitialAd.release();
        }
        if (interstitial.closeListener != null) {
            interstitial.closeListener = null;
        }
        PrefsWriter.unregisterObserver("lw_city_id", context, prefObserver);
        PrefsWriter.unregisterObserver("mod_charg", context, prefObserver);
        // Cancels pending retries, the delayed interstitial show and the observer's queued work.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (refreshLayout != null) {
            refreshLayout.setMaterialRefreshListener(null);
        }
    }

    /**
     * onShown clears this listener again.
     */
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Notified from onPause()
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Delivers the cache read started by updateWeatherInfo. If the view has already been
     * collected, the result is dropped.
     */
    static final class CachedWeatherCallback implements WeatherCache.Callback {
        WeakReference<WeatherInfoView> viewRef;

        CachedWeatherCallback(WeatherInfoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onResult(WeatherResultBean weatherResultBean) {
            if (viewRef != null && viewRef.get() != null) {
                WeatherInfoView viewRef = this.viewRef.get();
                if (weatherResultBean != null && weatherResultBean.getWeather() != null) {
                    Log.d(TAG, "=========updateWeatherInfo========缓存数据======");
                    // The current city is merged into the cached result before rendering; an empty
                    // result shows the failure cards instead.
                    weatherResultBean = WeatherUtil.applyCityInfo(viewRef.cityInfo, weatherResultBean);
                    viewRef.updateWeather(weatherResultBean);
                } else {
                    Log.d(TAG, "=======updateWeatherInfo========null===");
                    viewRef.updateFailedWeather();
                }
            }
        }
    }

    /**
     * 网络加载失败后，加载缓存的回调
     * Cache callback after the network load failed
     */
    static final class NetworkWeatherCallback implements WeatherCache.Callback {

        WeakReference<WeatherInfoView> viewRef;

        NetworkWeatherCallback(WeatherInfoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onResult(WeatherResultBean weatherResultBean) {
            // Behaves like CachedWeatherCallback and differs only in its log output.
            if (viewRef != null && viewRef.get() != null) {
                WeatherInfoView viewRef = this.viewRef.get();
                if (weatherResultBean != null && weatherResultBean.getWeather() != null) {
                    Log.d(TAG, "=======loadWeatherWhenFail===========");
                    weatherResultBean = WeatherUtil.applyCityInfo(viewRef.cityInfo, weatherResultBean);
                    viewRef.updateWeather(weatherResultBean);
                } else {
                    viewRef.updateFailedWeather();
                }
            }
        }
    }


    /**
     * onChanged posts its work to the main-looper handler, so the view is updated on the UI
     * thread.
     */
    final class PrefObserver extends PrefObserverBase {
        private PrefObserver() {
        }

        @Override
        protected final void onChanged(String key) {
            // A city change reloads the title and the cached weather, then reruns onResume, which
            // also repeats the ad and staleness logic.
            if (TextUtils.equals(key, "key_weather_city_ids")) {
                Log.d(TAG, "city changed...");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                        updateWeatherInfo();
                        onResume();
                    }
                });
            } else if (TextUtils.equals(key, "key_weather_temperature_unit")) {
                Log.d(TAG, "wearther temperature unit changed");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the cards from the current weatherResult; when that is null,
                        // updateWeather returns without doing anything.
                        updateWeather(weatherResult);
                    }
                });
            }
        }
    }
}
