/*
 * Three separate checks on the weather UI: where SunMoonView puts the sun between sunrise and
 * sunset, how the weather settings screen writes the temperature unit and daily-card switch to
 * preferences, and how WeatherView joins and leaves the EventBus as it is attached and detached.
 */
package com.taldario.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.selvivo.browser.R;
import com.taldario.weather.activity.LockerWeatherSettingActivity;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChargeModePrefs;
import unnamed.TemperatureUnitUtils;

/**
 * The sun's place on the day arc, the weather settings screen writing its three settings, and the
 * weather widget on and off the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every sample has sunrise at 06:00 and sunset at 19:00, a 13-hour day, and only the current
     * time varies.
     */
    private static WeatherBean weatherAt(String time) {
        WeatherBean weather = new WeatherBean(1, 0, 0, 0, 0, 70, 70, 3, "", 75, 60, 32, 32, "Sunny", "2026-06-01 " + time, "Sunny");
        weather.setAstronomy(new AstronomyBean(1, "2026-06-01 06:00:00", "2026-06-01 19:00:00"));
        return weather;
    }

    @Test
    public void sunStandsOnTheArcByTheShareOfDaylightPassed() {
        SunMoonView view = new SunMoonView(context, null);
        view.setData(weatherAt("12:30:00"));
        // 12:30 is 6.5 hours past sunrise, and 6.5 / 13 = 0.5 of the day.
        assertEquals(0.5f, view.progress, 0.001f);
        view.setData(weatherAt("06:00:00"));
        assertEquals(0f, view.progress, 0.001f);
        // Before sunrise the sun is off the arc.
        view.setData(weatherAt("05:00:00"));
        // Before sunrise progress is expected above 1, which keeps the sun off the arc.
        assertTrue(view.progress > 1);
    }

    @Test
    public void settingsScreenWritesUnitAndCardSwitches() {
        // Stored unit 1 shows as Celsius; the Fahrenheit tap is expected to store 0.
        ChargeModePrefs.saveInt(context, "key_weather_temperature_unit", 1);
        LockerWeatherSettingActivity activity = Robolectric.buildActivity(LockerWeatherSettingActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_celsius)).isChecked());
        ((RadioButton) activity.findViewById(R.id.rb_fahrenheit)).performClick();
        assertEquals(0, TemperatureUnitUtils.getTemperatureUnit(context));
        CompoundButton daily = (CompoundButton) activity.findViewById(R.id.sw_weather_daily);
        assertTrue(daily.isChecked());
        daily.performClick();
        // The daily card starts on and the tap stores false; reading with default true keeps a
        // missing write from passing.
        assertFalse(ChargeModePrefs.getBoolean(context, "lw_sp_w_daily", true));
    }

    /** The weather widget takes reload events only while it is on the screen. */
    @Test
    public void widgetLeavesTheEventBusWhenRemovedAndRejoinsWhenAddedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherView view = new WeatherView(activity);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.addView(view);
        // The first add and remove prove removal unregisters; the second add proves attaching
        // registers again, and the last remove leaves the bus without the view.
        parent.removeView(view);
        assertFalse(EventBus.getDefault().isRegistered(view));
        parent.addView(view);
        assertTrue(EventBus.getDefault().isRegistered(view));
        parent.removeView(view);
    }
}
