/*
 * Static helpers for the weather views. They turn a wind bearing into a compass label and format
 * numbers, times and units for display. They also measure and clamp a TextView's width, tell
 * whether a city is in daylight, and copy city id and name into a weather result. Unit choice
 * follows TemperatureUnitUtils.getTemperatureUnit, where 0 selects miles and any other value
 * kilometres. Time texts fall back to -- when parsing fails.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class WeatherUtil {

    /**
     * Open ranges between the four exact bearings map to the diagonal labels, e.g. 45 gives
     * northeast and 90 gives east. 0, 360 and every value outside 0 to 360 give north.
     */
    public static String getCompassDirection(Context context, int direction) {
        if (direction > 0 && direction < 90) {
            return context.getResources().getString(R.string.northeast);
        } else if (direction == 90) {
            return context.getResources().getString(R.string.east);
        } else if (direction > 90 && direction < 180) {
            return context.getResources().getString(R.string.southeast);
        } else if (direction == 180) {
            return context.getResources().getString(R.string.south);
        } else if (direction > 180 && direction < 270) {
            return context.getResources().getString(R.string.southwest);
        } else if (direction == 270) {
            return context.getResources().getString(R.string.west);
        } else if (direction > 270 && direction < 360) {
            return context.getResources().getString(R.string.northwest);
        } else {
            return context.getResources().getString(R.string.north);
        }
    }

    public static void setNumberText(TextView textView, int number) {
        if (textView != null) {
            String num = String.valueOf(number);
            // Only the first character, the minus sign, is narrowed to 80% width; e.g. -5 draws a
            // slim minus before the 5.
            if (number < 0) {
                Spannable spannable = new SpannableString(num);
                ScaleXSpan dectoratePointPairSpan = new ScaleXSpan(0.8f);
                spannable.setSpan(dectoratePointPairSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            } else {
                textView.setText(num);
            }
        }
    }

    public static void setMarquee(TextView view) {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee scroll forever. A marquee runs only while the
            // view is selected, hence setSelected(true).
            view.setMarqueeRepeatLimit(-1);
            view.setSelected(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
    }

    public static float getContentWidth(TextView textView) {
        if (textView == null) {
            // -1 marks a null view, so callers can tell it apart from a real width.
            return -1;
        }
        int compoundPaddingLeft = textView.getCompoundPaddingLeft();
        int compoundPaddingRight = textView.getCompoundPaddingRight();
        // The width of the current text in the view's paint plus compound padding, which includes
        // any side drawables; the layout width is not consulted.
        float measuredWidth = measureText(textView) + compoundPaddingLeft + compoundPaddingRight;
        return measuredWidth;
    }

    public static void clampWidth(TextView textView, float maxWidth) {
        if (textView == null) {
            return;
        }
        int compoundPaddingLeft = textView.getCompoundPaddingLeft();
        int compoundPaddingRight = textView.getCompoundPaddingRight();
        float measuredWidth = measureText(textView) + compoundPaddingLeft + compoundPaddingRight;
        Log.d("WeatherUtil", "maxWidth:" + maxWidth
                + " measuredWidth:" + measuredWidth
                + "compoundPaddingLeft:" + compoundPaddingLeft
                + " compoundPaddingRight:" + compoundPaddingRight);
        // The width set is min(text width + padding, maxWidth), truncated to int; e.g. 212.6
        // against a max of 180 sets 180, and against 300 sets 212.
        if (measuredWidth >= maxWidth) {
            measuredWidth = maxWidth;
        }
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = (int)measuredWidth;
        textView.setLayoutParams(layoutParams);
    }

    public static String getSpeedUnit(Context context) {
        int unit = TemperatureUnitUtils.getTemperatureUnit(context);
        String unitKm = context.getResources().getString(R.string.speed_kph);
        // Unit 0 picks miles per hour; any other value keeps kilometres per hour.
        if (unit == 0) {
            unitKm = context.getResources().getString(R.string.speed_mph);
        }
        return unitKm;
    }

    public static String getDistanceUnit(Context context) {
        int unit = TemperatureUnitUtils.getTemperatureUnit(context);
        String unitKm = context.getResources().getString(R.string.distance_km);
        // Follows the same rule: unit 0 gives miles, and any other value gives kilometres.
        if (unit == 0) {
            unitKm = context.getResources().getString(R.string.distance_mi);
        }
        return unitKm;
    }

    private static float measureText(TextView textView) {
        if (textView != null) {
            TextPaint textPaint = textView.getPaint();
            return textPaint.measureText(textView.getText().toString());
        }
        return 0;
    }

    /**
     * Returns a new default-locale formatter on each call, limited to two decimals, so 3.14159
     * prints as 3.14.
     */
    static NumberFormat getNumberFormat() {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        return format;
    }

    public static String getWindDirectionText(Context context, WindBean windBean) {
        String text = null;
        if (windBean != null) {
            int direction = windBean.getDirection();
            // Both ends are inclusive, so 0 and 360 reach getCompassDirection and come back as
            // north; a null bean returns null rather than --.
            if (direction >= 0 && direction <= 360) {
                text = getCompassDirection(context, windBean.getDirection());
            } else {
                text = "--";
            }
        }
        return text;
    }

    public static String getSunriseText(AstronomyBean astronomyBean) {
        String text = null;
        if (astronomyBean != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                // Any parse or format failure is swallowed and becomes --; a null bean still
                // returns null.
                text = timeFormat.format(TemperatureUnitUtils.parseDate(astronomyBean.getSunrise()));
            } catch (Exception e) {
            }
            text = TextUtils.isEmpty(text) ? "--" : text;
        }
        return text;
    }

    public static String getSunsetText(AstronomyBean astronomyBean) {
        String text = null;
        if (astronomyBean != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                // Follows the same rule as the sunrise text: a failure gives --, and a null bean
                // gives null.
                text = timeFormat.format(TemperatureUnitUtils.parseDate(astronomyBean.getSunset()));
            } catch (Exception e) {
            }
            text = TextUtils.isEmpty(text) ? "--" : text;
        }
        return text;
    }

    public static boolean isInDaylight(AstronomyBean astronomyBean, int zoneOffset) {
        try{
            if (astronomyBean != null && astronomyBean.getSunrise() != null && astronomyBean.getSunset() != null) {
                // The offset times 60 is compared with the sunrise and sunset as minutes since
                // midnight. For example, 7 gives 420, 06:15 is 375 and 19:40 is 1180, so 375 < 420
                // <= 1180 counts as daylight.
                int cityTime = zoneOffset * 60 + 0;
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                calendar.setTime(dateFormat.parse(astronomyBean.getSunrise()));
                int sunrise = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                calendar.setTime(dateFormat.parse(astronomyBean.getSunset()));
                int sunset = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                // The exact sunrise minute counts as night and the exact sunset minute as day; any
                // parse failure returns false.
                if (cityTime > sunrise && cityTime <= sunset) {
                    return true;
                }
            }
        }catch (Exception e){
        }
        return false;
    }

    public static boolean hasWeatherProvider(Context context) {
        return CityStore.getCurrentCity(context) != null;
    }

    public static WeatherResultBean applyCityInfo(CityInfo cityInfo, WeatherResultBean resultBean) {
        if (cityInfo == null) {
            return resultBean;
        }
        // The passed bean is changed in place and returned; a null city returns it unchanged.
        resultBean.setCityId(cityInfo.getCityId());
        resultBean.setCity(cityInfo.getName());
        return resultBean;
    }
}
