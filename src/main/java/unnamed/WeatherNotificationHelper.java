/*
 * Turns a weather result into cards. showWarning builds a warning card from the result's warn
 * data, and showWeatherCard builds a daily card: today's details before 19:00 and tomorrow's
 * forecast from 19:00 on. Both cards go through the same steps: a CardInfo with a fixed id and a
 * position from RemoteConfigManager, then caching and an EventBus post only when CardSwitchManager
 * is enabled, with the post skipped while LockerManager reports its window shown. Each path that
 * builds a card ends with onCardDismissed(true), and each path that builds none calls
 * markInterrupted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WarnBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class WeatherNotificationHelper {
    /**
     * Log tag shared by every message here.
     */
    private static final String tag = "chf";

    /**
     * Needs a warn block with a non-empty title and description. Without an icon URL it posts at
     * once with a bundled icon or none. With a URL it posts later, from the image loader's
     * callback.
     */
    public static void showWarning(final Context context, WeatherResultBean weatherResultBean) {
        if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
            Log.d(tag, "======weatherResultBean为空不展示极端天气=======");
            GuideCardSequence.getInstance(context).markInterrupted();
            return;
        }
        WarnBean warnBean = weatherResultBean.getWeather().getWarn();
        if (warnBean == null) {
            Log.d(tag, "======warnBean为空不展示极端天气=======");
            GuideCardSequence.getInstance(context).markInterrupted();
            return;
        }
        final String title = warnBean.getTitle();
        final String summary = warnBean.getDesc();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary)) {
            Log.d(tag, "======title or summary为空不展示极端天气=======");
            GuideCardSequence.getInstance(context).markInterrupted();
            return;
        }
        final String warnIcon = warnBean.getIconUrl();
        // With no URL the icon comes from the app's drawables, and only codes 0 to 5 are looked
        // up.
        if (TextUtils.isEmpty(warnIcon)) {
            Bitmap bitmap = null;
            int code = warnBean.getCode();
            if (code >= 0 && code <= 5) {
                // The name is "weather_" plus the mapped code, so code 2 looks up "weather_20" and
                // code 0 looks up "weather_0".
                int iconId = context.getResources().getIdentifier("weather_" + getRealWarnCode(code), "drawable",
                        context.getPackageName());
                // getIdentifier returns 0 when no such drawable exists, which leaves the bitmap
                // null.
                if (iconId > 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
                }
            }
            // The card is posted even without a bitmap.
            postWarningNotification(context, title, summary, bitmap);
            return;
        }
        Log.d(tag, "======warnTips===去下载极端天气icon=====");
        // The load finishes after this method returns, and both outcomes post the card.
        ImageRequest.with(context).load(warnIcon).asBitmap().into(new ImageLoadCallback() {
            @Override
            public final void onResourceReady(Object resource, ImageLoadResult result) {
                Bitmap bitmap = (Bitmap) resource;
                Log.d(tag, "======warnTips===下载极端天气icon=====成功");
                postWarningNotification(context, title, summary, bitmap);
            }

            @Override
            public final void onLoadFailed(Exception e, Drawable error) {
                Log.d(tag, "======warnTips===去下载极端天气icon=====失败");
                // A failed download still posts the card, with no icon.
                postWarningNotification(context, title, summary, null);
            }
        });
        // Logged right after the request starts, not when it finishes.
        Log.d(tag, "======warnTips===去下载极端天气icon=====下载中");
    }

    // Maps a warning code to the weather code whose icon is shown for it.
    private static int getRealWarnCode(int warnCode) {
        // 1 gives 18, 2 gives 20, 3 gives 11, 4 gives 13 and 5 gives 28. Any other value, such as
        // 0, is returned unchanged.
        switch (warnCode) {
            case 1:
                return 18;
            case 2:
                return 20;
            case 3:
                return 11;
            case 4:
                return 13;
            case 5:
                return 28;
            default:
                return warnCode;
        }
    }

    /**
     * The card is stamped with the current time and given card id 3.
     */
    private static void postWarningNotification(Context context, String title, String summary, Bitmap warnBitmap) {
        WarnWeatherCard warnWeatherCard = new WarnWeatherCard(System.currentTimeMillis(), title, summary, warnBitmap);
        GuideCardSequence.CardInfo cardInfo = new GuideCardSequence.CardInfo();
        cardInfo.cardId = 3;
        cardInfo.position = RemoteConfigManager.getInstance(context).getWarnCardPosition();
        warnWeatherCard.cardInfo = cardInfo;
        // When the switch is off, nothing is cached or posted, but the sequence is still advanced
        // below.
        if (CardSwitchManager.getInstance(context).isEnabled()) {
            CardHelper.cacheCard(cardInfo, warnWeatherCard);
            // While the window is shown, the card is only cached, and bus event 347 is not sent.
            if (!LockerManager.getInstance(context).isWindowShown()) {
                EventMessage eventMessage = new EventMessage(347, warnWeatherCard);
                EventBus.getDefault().post(eventMessage);
            }
        }
        // Runs on every call, whatever the switch state.
        GuideCardSequence.getInstance(context).onCardDismissed(true);
    }

    public static void showWeatherCard(Context context, WeatherResultBean weatherResultBean) {
        if (weatherResultBean == null || weatherResultBean.getWeather() == null) {
            GuideCardSequence.getInstance(context).markInterrupted();
            return;
        }
        WeatherCardData weatherData = new WeatherCardData();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // At 18:59 today's card is built. At 19:00 tomorrow's card is built.
        if (hour < 19) {
            Log.d(tag, "=====获取早上天气=====");
            weatherData.title = context.getResources().getString(R.string.weather_today_title);
            weatherData.todayCard = WeatherCardMapper.buildTodayCard(context, weatherResultBean);
            WeatherBean humidityWeather = weatherResultBean.getWeather();
            WeatherDetailItem humidityItem;
            if (humidityWeather == null) {
                humidityItem = null;
            } else {
                humidityItem = new WeatherDetailItem();
                AtmosphereBean atmosphere = humidityWeather.getAtmosphere();
                String humidityText;
                if (atmosphere != null) {
                    float humidity = atmosphere.getHumidity();
                    // Zero shows "--". 65 shows "65.0%", because a float joined to a string keeps
                    // its decimal.
                    humidityText = humidity != 0.0F ? humidity + "%" : "--";
                } else {
                    // With no atmosphere the value is null, not "--".
                    humidityText = null;
                }
                humidityItem.value = humidityText;
                humidityItem.icon = context.getResources().getDrawable(R.drawable.weather_humidity);
                humidityItem.title = context.getResources().getString(R.string.weather_detail_humidity);
            }
            weatherData.humidityItem = humidityItem;
            WeatherBean visibilityWeather = weatherResultBean.getWeather();
            WeatherDetailItem visibilityItem;
            if (visibilityWeather == null) {
                visibilityItem = null;
            } else {
                visibilityItem = new WeatherDetailItem();
                AtmosphereBean atmosphere = visibilityWeather.getAtmosphere();
                String visibilityText;
                if (atmosphere != null) {
                    NumberFormat format = WeatherUtil.getNumberFormat();
                    double visibility = atmosphere.getVisibility();
                    String unit = WeatherUtil.getDistanceUnit(context);
                    // Zero shows "--". Otherwise the formatted value, a space and the distance
                    // unit.
                    visibilityText = visibility != 0.0 ? format.format(visibility) + " " + unit : "--";
                } else {
                    visibilityText = null;
                }
                visibilityItem.value = visibilityText;
                visibilityItem.icon = context.getResources().getDrawable(R.drawable.weather_visibility);
                visibilityItem.title = context.getResources().getString(R.string.weather_detail_visibility);
            }
            weatherData.visibilityItem = visibilityItem;
            weatherData.windItem = WeatherCardMapper.buildWindDetail(context, weatherResultBean.getWeather());
            WeatherDetailItem cityItem = null;
            if (weatherResultBean != null) {
                cityItem = new WeatherDetailItem();
                cityItem.value = weatherResultBean.getCity();
                cityItem.icon = context.getResources().getDrawable(R.drawable.icon_hv_city);
                cityItem.title = context.getResources().getString(R.string.weather_detail_city);
            }
            weatherData.cityItem = cityItem;
            weatherData.isToday = true;
            weatherData.timestamp = System.currentTimeMillis();
        } else {
            Log.d(tag, "=====获取晚上天气=====");
            WeatherBean weatherBean = weatherResultBean.getWeather();
            List<ForecastBean> forecastList = weatherBean.getForecast();
            // Tomorrow needs at least five forecast entries. Fewer builds no card.
            if (forecastList == null || forecastList.size() < 5) {
                Log.d(tag, "=====forecastList == null || forecastList.size() < 5 不展示晚上天气=====");
                GuideCardSequence.getInstance(context).markInterrupted();
                return;
            }
            TomorrowWeatherCard tomorrowWeatherCard = new TomorrowWeatherCard();
            // Entry 1 is tomorrow.
            ForecastBean forecastBean = forecastList.get(1);
            int code = forecastBean.getCode();
            // -1 means no forecast code, so the current weather code is used.
            if (code == -1) {
                code = weatherBean.getCode();
            }
            // The adjusted code picks the text, while the raw code picks the icon.
            int textCode = WeatherUtils.adjustForDaylight(weatherResultBean, code);
            int max = TemperatureUnitUtils.convertTemperature(context, forecastBean.getMax());
            int min = TemperatureUnitUtils.convertTemperature(context, forecastBean.getMin());
            int iconId = WeatherIconResolver.getIconResId(context, context.getResources(), code);
            String weatherText = WeatherUtils.getWeatherTextByCode(context, textCode);
            tomorrowWeatherCard.description = weatherText;
            if (iconId > 0) {
                tomorrowWeatherCard.icon = context.getResources().getDrawable(iconId);
            }
            tomorrowWeatherCard.city = weatherResultBean.getCity();
            if (forecastBean.getDirection() < 0) {
                // A negative direction is replaced with 1 on the forecast bean itself, so the
                // change stays in the result.
                forecastBean.setDirection(1);
            }
            // A placeholder wind that exists only to carry the direction into
            // getWindDirectionText.
            WindBean windBean = new WindBean(0L, 0, 0, "");
            windBean.setDirection(forecastBean.getDirection());
            tomorrowWeatherCard.wind = context.getResources().getString(R.string.weather_tomorrow_wind, WeatherUtil.getWindDirectionText(context, windBean));
            // Max comes before min, as in today's card.
            tomorrowWeatherCard.temperatureRange = context.getString(R.string.temperature_range, new Object[]{Integer.valueOf(max), Integer.valueOf(min)});
            weatherData.title = context.getResources().getString(R.string.weather_tomorrow_title);
            weatherData.tomorrowCard = tomorrowWeatherCard;
            weatherData.isToday = false;
            weatherData.timestamp = System.currentTimeMillis();
        }
        DailyWeatherCard dailyWeatherCard = new DailyWeatherCard(weatherData);
        GuideCardSequence.CardInfo cardInfo = new GuideCardSequence.CardInfo();
        // Card id 2, sent as bus event 351, while warnings use id 3 and event 347.
        cardInfo.cardId = 2;
        cardInfo.position = RemoteConfigManager.getInstance(context).getWeatherCardPosition();
        dailyWeatherCard.cardInfo = cardInfo;
        if (CardSwitchManager.getInstance(context).isEnabled()) {
            CardHelper.cacheCard(cardInfo, dailyWeatherCard);
            if (!LockerManager.getInstance(context).isWindowShown()) {
                EventMessage eventMessage = new EventMessage(351, dailyWeatherCard);
                EventBus.getDefault().post(eventMessage);
            }
        }
        GuideCardSequence.getInstance(context).onCardDismissed(true);
    }

    /**
     * Builds no card and only marks the sequence interrupted.
     */
    public static void cancelCard(Context context) {
        GuideCardSequence.getInstance(context).markInterrupted();
    }
}
