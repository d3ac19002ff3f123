/*
 * Settings screen for lock-screen weather. onCreate shows the stored unit and switch values first
 * and only then attaches listeners, so each later user change is written at once to
 * ChargeModePrefs. The two switches share bindSwitch, which reads and writes a boolean under the
 * key it is given.
 */
package com.taldario.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.selvivo.browser.R;

import unnamed.ChargeModePrefs;
import unnamed.TemperatureUnitUtils;

/**
 * Lock-screen weather settings: the temperature unit (key_weather_temperature_unit, 1 Celsius, 0
 * Fahrenheit), the daily weather card (lw_sp_w_daily) and the severe-weather reminder
 * (lw_sp_w_reminder), all in the charging preferences.
 */
public class LockerWeatherSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lw_weather_setting_activity);
        RadioGroup unit = (RadioGroup) findViewById(R.id.rg_temperature_unit);
        // Any stored unit other than 1 selects Fahrenheit.
        unit.check(TemperatureUnitUtils.getTemperatureUnit(this) == 1 ? R.id.rb_celsius : R.id.rb_fahrenheit);
        // Attached after check(), so showing the stored unit does not write it back.
        unit.setOnCheckedChangeListener((group, checkedId) ->
                ChargeModePrefs.saveInt(this, "key_weather_temperature_unit", checkedId == R.id.rb_celsius ? 1 : 0));
        bindSwitch(R.id.sw_weather_daily, "lw_sp_w_daily");
        bindSwitch(R.id.sw_weather_reminder, "lw_sp_w_reminder");
    }

    private void bindSwitch(int id, String key) {
        CompoundButton button = (CompoundButton) findViewById(id);
        // A key never saved reads as true, so both features start switched on.
        button.setChecked(ChargeModePrefs.getBoolean(this, key, true));
        // Set after setChecked for the same reason as the unit listener: loading does not trigger
        // a save.
        button.setOnCheckedChangeListener((view, checked) -> ChargeModePrefs.saveBoolean(this, key, checked));
    }
}
