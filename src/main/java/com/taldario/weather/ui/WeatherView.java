/*
 * Shows the current temperature, unit, description, city and icon in an inflated widget, and loads
 * weather through the shared WeatherLoader only when the weather consent check passes. loadData
 * starts a load whose WeatherLoadCallback holds this view weakly and routes start, finish, success
 * and failure back into the spinner, showWeather, and the cache-or-retry logic of loadWeatherFail.
 * The view subscribes to the default EventBus in its constructor and on reattach, and reloads on
 * event id 388 or on a FeatureSet carrying F_ALL or FM_271. A click asks for consent, retries a
 * failed load, or launches a page through ActivityLauncher. isLoadingSuccess and retryCount carry
 * state across these paths.
 */
package com.taldario.weather.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.taldario.consent.ui.SingleConsentModulePopupWindow;
import com.fantasy.manager.api.GdprModule;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.WeatherApi;
import unnamed.WeatherError;
import unnamed.WeatherUtils;
import unnamed.ActivityLauncher;
import unnamed.ChargeModePrefs;
import unnamed.AppConfigHolder;
import unnamed.WeatherCardMapper;
import unnamed.WeatherLoader;
import unnamed.CityWeatherLoadTask;
import unnamed.CityStore;
import unnamed.WeatherIconResolver;
import unnamed.UpdateTimeStore;
import unnamed.WeatherUtil;
import unnamed.EventMessage;
import unnamed.DimensionUtils;
import unnamed.LockerAnalytics;
import unnamed.FeatureSet;
import unnamed.GdprPermissions;
import unnamed.WeatherCallback;
import unnamed.TemperatureUnitUtils;

public class WeatherView extends FrameLayout implements View.OnClickListener {

    /**
     * Constructor context, used next to getContext() for resources, preference lookups and dp
     * conversion.
     */
    public Context context;
    private TextView temperatureText;
    private TextView temperatureUnitText;
    TextView descText;
    private TextView cityText;
    private ImageView weatherIcon;
    ImageView loadingIcon;
    /**
     * Handler bound to the main looper; loadWeatherFail uses it to schedule retries 5000 ms later.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by WeatherLoadCallback.onStart and then reused for every later load;
     * stopLoading cancels it.
     */
    public ValueAnimator spinAnimator;
    /**
     * Set to true only by showWeather once real data is on screen and never reset here; while
     * true, onStart skips the spinner and a click opens a page instead of reloading.
     */
    boolean isLoadingSuccess;
    /**
     * Counts delayed retries after failures that carry a non-null error; capped at 3 and reset to
     * 0 only by loadWeatherSuccess.
     */
    protected int retryCount = 0;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view, so the findViewById calls below resolve the layout's children.
        LayoutInflater.from(context).inflate(R.layout.lw_default_weather_widget, this);
        this.context = context;

        temperatureText = (TextView) findViewById(R.id.lw_text_temperature);
        temperatureUnitText = (TextView) findViewById(R.id.lw_text_temperature_unit);
        descText = (TextView) findViewById(R.id.lw_text_weather_desc);
        cityText = (TextView) findViewById(R.id.lw_text_city);
        weatherIcon = (ImageView) findViewById(R.id.lw_weather_icon);
        loadingIcon = (ImageView) findViewById(R.id.lw_img_loading);


        setOnClickListener(this);

        // Registered here first; onAttachedToWindow registers only when not already registered,
        // because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);

        // Layout params are normally not set yet while the constructor runs, so this may do
        // nothing; showWeather calls it again after data arrives.
        adjustWidth();

        // Edit-city prompt as a placeholder until weather data supplies a real city name.
        setCityView(getResources().getString(R.string.weather_edit_city));
        WeatherUtil.setMarquee(descText);

        Log.d("WeatherView","====loadData=====天气widget获取天气，构建view加载数据=========");
        loadData();
    }


    /**
     * 加载数据
     */
    private void loadData() {

        Log.d("WeatherView", "LockerGDPR #loadData hasWeatherPermission = " + GdprPermissions
                .hasWeatherPermission(getContext()));

        // Without consent nothing loads and no callback fires, so the spinner never shows; consent
        // arrives later through onClick's popup or the FeatureSet event.
        if (GdprPermissions.hasWeatherPermission(getContext())) {
            WeatherLoader loader = WeatherLoader.getInstance(getContext());
            WeatherCallback callback = new WeatherLoadCallback(this);
            // The loader's shared in-progress flag; onClick reads it to ignore taps during a load,
            // and the no-city branch below clears it itself.
            AtomicBoolean loading = loader.loading;
            // The spinner starts before any branch is chosen, which is why the early-return branch
            // below calls onFinish to hide it again.
            callback.onStart();
            // With auto-location on, a stored city is required; otherwise loadAutoLocation is
            // called without a city.
            if (ChargeModePrefs.getBoolean(loader.context, "key_weather_auto_location", false)) {
                CityInfo city = CityStore.getCurrentCity(loader.context);
                if (city == null) {
                    Log.d("w.load.M", "========城市为null=====不再继续获取，只能用户自己添加城市=====");
                    loading.set(false);
                    callback.onFinish();
                    // A null error makes loadWeatherFail look up the current city; with none
                    // stored it falls through to showNoCity(null).
                    callback.onWeatherFailed(null);
                    return;
                }
                // Posts the load for the stored city to the loader's handler instead of running it
                // here.
                loader.handler.post(new CityWeatherLoadTask(loader, callback, city, loading));
                return;
            }
            Log.d("w.load.M", "============第一次安装走自动定位===========");
            // Auto-location is off, so the loader is asked to locate with no city given.
            loader.loadAutoLocation(callback, null, loading);
        }
    }

    /**
     * 重新刷新数据
     */
    public final void refreshOnScreenOn() {

        Log.d("WeatherView", "===loadData===天气widget===亮屏获取一次数据=========");
        // Same load as at construction; the EventBus handler for event id 388 also arrives here.
        loadData();
    }

    private void setCityView(String city) {
        if (cityText == null) {
            return;
        }
        Drawable drawable;
        // A null or empty name gets the closed GPS icon, any other text the open one.
        if(!TextUtils.isEmpty(city)) {
            drawable = getResources().getDrawable(R.drawable.icon_gps_open);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_gps_close);
        }

        cityText.setText(city);
        if (cityText != null && drawable != null) {
            float textSize = cityText.getTextSize();
            // Each ratio makes that side of the icon equal to the text size; e.g. 42 px text on a
            // 24x24 drawable gives 1.75 and bounds of 42x42. A non-positive ratio, as with zero
            // text size, falls back to 0.25.
            float scale = textSize / drawable.getMinimumWidth();
            float scaleH = textSize / drawable.getMinimumHeight();
            if (scale <= 0) {
                scale = 0.25f;
            }
            if (scaleH <= 0) {
                scaleH = 0.25f;
            }
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale),
                    (int) (drawable.getMinimumHeight() * scaleH));
        }
        // setCompoundDrawables uses the bounds set above rather than the drawable's intrinsic
        // size.
        cityText.setCompoundDrawables(drawable, null, null, null);

        // Limits the city label to 120 dp.
        WeatherUtil.clampWidth(cityText, DimensionUtils.dpToPx(context, 120));
    }

    private void setWeatherDesc(String desc) {
        if (descText != null) {
            descText.setText(desc);
        }

        // Limits the description to 100 dp and turns on marquee so longer text scrolls.
        WeatherUtil.clampWidth(descText, DimensionUtils.dpToPx(context, 100));
        WeatherUtil.setMarquee(descText);
    }

    /**
     * Placeholder state: fixed icon, no-city description shown, spinner hidden, unit hidden; the
     * label shows the given city's name, or the edit-city prompt when city is null.
     */
    protected final void showNoCity(CityInfo city) {
        if (weatherIcon != null) {
            weatherIcon.setImageResource(R.drawable.weather_3200);
        }

        setWeatherDesc(getResources().getString(R.string.no_city_temperature));

        if (descText != null) {
            descText.setVisibility(View.VISIBLE);
        }

        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.INVISIBLE);
        }

        setTemperatureVisible(false);

        if (city == null) {
            setCityView(getResources().getString(R.string.weather_edit_city));
        } else {
            setCityView(city.getName());
        }
    }

    /**
     * Only the unit label's visibility depends on the flag; the temperature text is always reset
     * to no_temperature and shown, so showWeather writes the real number afterwards.
     */
    private void setTemperatureVisible(boolean visible) {
        if (visible) {
            if (temperatureUnitText != null) {
                temperatureUnitText.setVisibility(View.VISIBLE);
            }
        } else {
            if (temperatureUnitText != null) {
                temperatureUnitText.setVisibility(View.INVISIBLE);
            }
        }
        if (temperatureText != null) {
            temperatureText.setText(R.string.no_temperature);
            temperatureText.setVisibility(View.VISIBLE);
        }
    }

    protected final void showWeather(WeatherResultBean bean) {
        if (bean == null) {
            showNoCity(null);
            return;
        }

        WeatherBean weather = bean.getWeather();
        // A convert code of -1 is treated like missing weather.
        if (weather == null || weather.getConvertCode() == -1) {
            showNoCity(null);
            return;
        }

        setTemperatureVisible(true);

        // Defaults come from current conditions; the stale-data check below may replace all three.
        int code = weather.getConvertCode();
        int temperature = TemperatureUnitUtils.convertTemperature(context, weather.getTemp());
        int resourceId = WeatherIconResolver.getIconResId(context, getContext().getResources(), code);
        String text = WeatherCardMapper.buildTodayCard(context, bean).description;

        // The check runs only when a current city is stored and its recorded update time falls on
        // a day other than today.
        CityInfo currentCity = CityStore.getCurrentCity(context);
        if (currentCity != null) {
            long updateTime = UpdateTimeStore.getUpdateTime(context, currentCity);
            if (!DateUtils.isToday(updateTime)) {
                //如果过期了，获取第二天数据
                Log.d("WeatherView","=========数据过期===使用第二天预测天气======");
                List<ForecastBean> forecasts = weather.getForecast();
                // The first forecast entry dated today wins; when none matches, the
                // current-condition values stay.
                for (ForecastBean forecast : forecasts) {
                    long millis = TemperatureUnitUtils.parseDate(forecast.getDate()).getTime();
                    if (DateUtils.isToday(millis)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int countCode = forecast.getCode();
                        // A forecast code of -1 falls back to the current code, and the result is
                        // passed through WeatherUtils.adjustForDaylight with the bean.
                        if (countCode == -1) {
                            countCode = weather.getCode();
                        }
                        countCode = WeatherUtils.adjustForDaylight(bean, countCode);
                        int hours = calendar.get(Calendar.HOUR_OF_DAY);
                        // From 06:00 to 17:59 local time the day's maximum is shown, otherwise the
                        // minimum; e.g. at 19:30 hours is 19, so the minimum is used.
                        if (hours >= 6 && hours < 18) {
                            temperature = TemperatureUnitUtils.convertTemperature(context, forecast.getMax());
                        } else {
                            temperature = TemperatureUnitUtils.convertTemperature(context, forecast.getMin());
                        }
                        resourceId = WeatherIconResolver.getIconResId(context, getContext().getResources(), countCode);
                        text = WeatherUtils.getWeatherTextByCode(context, countCode);
                        break;
                    }
                }
            }
        }

        // A non-positive resource id keeps whatever icon was shown before.
        if (resourceId > 0 && weatherIcon != null) {
            weatherIcon.setImageResource(resourceId);
        }

        if (temperatureText != null) {
            WeatherUtil.setNumberText(temperatureText, temperature);
        }

        String tempUnit;
        // Unit value 1 selects the Celsius label; any other value selects Fahrenheit.
        if (TemperatureUnitUtils.getTemperatureUnit(context) == 1) {
            tempUnit = context.getResources().getString(R.string.temperature_unit_celsius);
        } else {
            tempUnit = context.getResources().getString(R.string.temperature_unit_fahrenheit);
        }
        temperatureUnitText.setText(tempUnit);
        setWeatherDesc(text);

        setCityView(bean.getCity());
        isLoadingSuccess = true;
        // Re-applies the 120 dp width now that the view likely has layout params.
        adjustWidth();
    }

    private void adjustWidth(){
        // Forces a 120 dp width; layout params, when set, must be RelativeLayout.LayoutParams for
        // the cast.
        int width = DimensionUtils.dpToPx(context, 120);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if(lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        }
    }
    @Override
    public void onClick(View v) {

        // With consent, taps are ignored while the shared loader reports a load in progress.
        if (GdprPermissions.hasWeatherPermission(getContext())) {
            Log.d("WeatherView","======点击天气widget============");
            if (!WeatherLoader.getInstance(context).loading.get()) {

                // Page type 8 is the value used when no city is stored; it becomes 7 when weather
                // has already been shown.
                int pageType = 8;
                if (CityStore.getCurrentCity(getContext()) == null) {
                    // A launch happens only while AppConfigHolder has no config; with a config
                    // present the tap does nothing further.
                    if (AppConfigHolder.getInstance().config == null) {
                        ActivityLauncher.launch(getContext(), pageType);
                        return;
                    }
                } else {
                    // A city is stored but no data was shown yet, so the tap retries the load
                    // instead of opening a page.
                    if (!isLoadingSuccess) {//如果还未获取到天气,重新获取
                        Log.d("WeatherView", "====loadData=====天气widget获取天气失败，用户点击widget，重新加载数据=========");
                        loadData();
                        return;
                    } else {
                        LockerAnalytics.report("smart_locker","weather_entry","sl_main_ui");
                    }

                    pageType = 7;
                    if (AppConfigHolder.getInstance().config == null) {
                        ActivityLauncher.launch(getContext(), pageType);

                    }
                }
            }

        } else {
            // Without consent, a popup anchored to the description asks for module FM_271, and
            // accepting it starts a load.
            GdprModule module = GdprPermissions.getGdprModule(getContext(), "FM_271");
            SingleConsentModulePopupWindow.show(descText, module, new
                    SingleConsentModulePopupWindow.ConsentCallback() {
                        @Override
                        public void onConsentAccepted() {
                                loadData();
                        }
                    });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach takes the events again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering lets the bus drop its reference to a detached view.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Sticky subscription: each registration immediately receives the last sticky EventMessage, so
     * construction or reattach may trigger an extra load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(EventMessage event) {
        if (event == null) {
            return;
        }
        // Only id 388 triggers a reload; other ids are ignored.
        if (event.id == 388) {
            Log.d("WeatherView","==========适配launcher更新天气，通知锁屏天气widget同时更新============");
            refreshOnScreenOn();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(FeatureSet featureSet) {
        if (featureSet == null) {
            return;
        }

        // FM_271 is the same module the consent popup in onClick requests.
        if (featureSet.hasFeature("F_ALL") || featureSet.hasFeature("FM_271")) {
            Log.d("WeatherView","LockerGDPR WeatherGDPRAccepted, Will reLoadData, Just wait one wait, And C one C. And Guess one Guess Whois 32.");
            loadData();
        }
    }

    /**
     * Static with a weak reference so a pending load does not keep the view alive; every callback
     * does nothing once the view has been collected.
     */
    static final class WeatherLoadCallback implements WeatherCallback {
        WeakReference<WeatherView> viewRef;

        WeatherLoadCallback(WeatherView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void onStart() {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            final WeatherView view = viewRef.get();
            Log.d("WeatherView","==========loadWeatherStart========");
            // Built once: 0 to 360 degrees every 800 ms, linear, restarting forever.
            if (view.spinAnimator == null && view.loadingIcon != null) {
                view.spinAnimator = ValueAnimator.ofFloat(0f, 360f);
                view.spinAnimator.setInterpolator(new LinearInterpolator());
                view.spinAnimator.setDuration(800);
                view.spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                view.spinAnimator.setRepeatMode(ValueAnimator.RESTART);
                view.spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame checks visibility, and the spinner stops itself once the
                        // widget is not visible.
                        if (view.getVisibility() != View.VISIBLE) {
                            view.stopLoading();
                            return;
                        }
                        float fraction = (Float) animation.getAnimatedValue();
                        if (view.loadingIcon != null) {
                            view.loadingIcon.setRotation(fraction);
                        }
                    }
                });
            }

            // An already running spinner means another load is in flight, so overlapping loads do
            // not restart it.
            if (view.spinAnimator != null && view.spinAnimator.isRunning()) {
                return;
            }

            // After data has been shown, reloads run without hiding the description behind the
            // spinner.
            if (view.isLoadingSuccess) {
                return;
            }

            if (view.descText != null) {
                view.descText.setVisibility(View.INVISIBLE);
            }
            if (view.loadingIcon != null) {
                view.loadingIcon.setVisibility(View.VISIBLE);
            }
            Log.d("WeatherView","startLoading()");
            if (view.spinAnimator != null) {
                view.spinAnimator.start();
            }
        }

        @Override
        public void onFinish() {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().stopLoading();
        }

        @Override
        public void onWeatherLoaded(WeatherResultBean weather) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().loadWeatherSuccess(weather);
        }

        @Override
        public void onWeatherFailed(WeatherError error) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().loadWeatherFail(error);
        }
    }

    public final void stopLoading() {
        Log.d("WeatherView","========loadWeatherStop==========");
        if (descText != null) {
            descText.setVisibility(View.VISIBLE);
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
    }

    /**
     * A null result is ignored and leaves retryCount unchanged; hiding the spinner is onFinish's
     * job.
     */
    public final void loadWeatherSuccess(WeatherResultBean weather) {

        Log.d("WeatherView","====widget更新成功====loadWeatherSuccess==========");

        if (weather == null) {
            return;
        }
        showWeather(weather);
        // Success restores the full budget of three retries.
        retryCount = 0;
    }

    public final void loadWeatherFail(WeatherError error) {
        Log.d("WeatherView","====widget更新失败====loadWeatherFail==========");



        // A null error, as from the no-city branch of loadData, falls back to cached weather for
        // the current city instead of retrying.
        if (error == null) {
            Log.d("WeatherView","======loadWeatherFail====更新天气失败，因为WeatherResultBean为null取缓存数据========");
            final CityInfo city = CityStore.getCurrentCity(context);
            if (city == null) {
                showNoCity(null);
                return;
            }
            WeatherLoader.getInstance(context).updateWeatherCache(new WeatherApi.CacheCallback() {
                @Override
                public void onWeatherLoaded(WeatherResultBean weather) {
                    // A missing cache entry shows the no-city state with the stored city's name;
                    // otherwise applyCityInfo combines city and result before display.
                    if (weather == null || weather.getWeather() == null) {
                        showNoCity(city);
                        return;
                    }
                    showWeather(WeatherUtil.applyCityInfo(city, weather));
                }
            }, city);
        } else if (retryCount < 3) {
            retryCount++;
            // Runs on the main looper after 5000 ms; the pending runnable keeps the view
            // referenced until it fires.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("WeatherView","===loadData==天气widget获取天气失败，尝试重新获取，次数： " + retryCount);
                    loadData();
                }
            }, 5000);
        }
    }

}
