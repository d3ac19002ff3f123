/*
 * Inflates a layout holding time and date text and a weather view, and fills the time and date
 * once in the constructor. They do not tick on their own: they change only when
 * WeatherController.refresh runs, which also refreshes the weather view. destroy releases the
 * loader returned by WeatherLoader.getInstance.
 */
package com.taldario.screenstyle.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.taldario.weather.ui.WeatherView;

import java.util.Date;

import unnamed.WeatherLoader;

/**
 * The charging screen's clock, date and weather widget. weatherController refreshes the
 * widget when the screen comes on and releases the weather loader when the screen goes away.
 */
public class DateAndWeatherView extends RelativeLayout {
    public final WeatherController weatherController;
    private final TextView timeText;
    private final TextView dateText;

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lw_date_and_weather_view, this);
        timeText = (TextView) findViewById(R.id.lw_text_time);
        dateText = (TextView) findViewById(R.id.lw_text_date);
        weatherController = new WeatherController((WeatherView) findViewById(R.id.lw_weather_view));
        updateDate();
    }

    void updateDate() {
        Date now = new Date();
        // getTimeFormat follows the device's 12 or 24 hour setting.
        timeText.setText(DateFormat.getTimeFormat(getContext()).format(now));
        // The best pattern puts the weekday, full month name and day in the locale's own order;
        // one locale may put the day before the month, another after it.
        dateText.setText(DateFormat.format(DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "EEEEMMMMd"), now));
    }

    /**
     * An inner class, so it can call the outer view's updateDate and getContext.
     */
    public final class WeatherController {
        private final WeatherView weatherView;

        WeatherController(WeatherView weatherView) {
            this.weatherView = weatherView;
        }

        public void refresh() {
            updateDate();
            weatherView.refreshOnScreenOn();
        }

        public void destroy() {
            WeatherLoader.getInstance(getContext()).destroy();
        }
    }
}
