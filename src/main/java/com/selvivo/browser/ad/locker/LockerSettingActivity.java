/*
 * Builds the locker settings screen: one row opens the screen-lock settings activity, and a switch
 * row shows and changes the locker flag kept by StatLogger. Every change to the switch is written
 * back through the change listener attached in onCreate. onResume and the row click therefore only
 * call setChecked, and storing the value is left to that listener. The background follows the
 * night-mode setting, and the status bar is styled through ThemeHelper once the views exist.
 */
package com.selvivo.browser.ad.locker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.taldario.battery.activity.ScreenLockSettingActivity;
import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.TitleBar;

import unnamed.BrowserSettings;
import unnamed.CreditTaskHelper;
import unnamed.StatLogger;
import unnamed.ThemeHelper;

public class LockerSettingActivity extends ThemeBaseActivity implements View.OnClickListener {

    private SuperBrowserPreference screenLockPreference;
    private SuperBrowserPreference lockerSwitchPreference;

    /**
     * Application context captured in onCreate; every StatLogger read and write and the
     * screen-lock Intent use it rather than the activity.
     */
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_settings_activity);

        appContext = getApplicationContext();

        TitleBar titleBar = findViewById(R.id.title_bar_main);
        titleBar.findViewById(R.id.title_bar_back).setOnClickListener(this);

        screenLockPreference = (SuperBrowserPreference) findViewById(R.id.locker_settings_activity_screen_lock_preference);
        screenLockPreference.setTitle(getString(R.string.locker_settings_activity_screen_lock_title));
        screenLockPreference.setOnClickListener(this);

        final boolean lockerEnabled = StatLogger.isLockerEnabled(appContext);
        lockerSwitchPreference = (SuperBrowserPreference) findViewById(R.id.locker_settings_activity_locker_switch_preference);
        lockerSwitchPreference.setOnClickListener(this);
        // The stored value is applied before the change listener is attached, so this first
        // setChecked cannot reach setLockerEnabled.
        lockerSwitchPreference.setChecked(lockerEnabled);
        lockerSwitchPreference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                StatLogger.setLockerEnabled(appContext, isChecked);
            }
        });
        lockerSwitchPreference.setTitle(getString(R.string.locker_switch_room));

        if (BrowserSettings.getInstance().nightMode) {
            View bgView = findViewById(R.id.usermode_setting_all);
            bgView.setBackgroundColor(0xff12171a);
        } else {
            ThemeHelper.getInstance(appContext)
                    .applyPictureBackground( findViewById(R.id.usermode_setting_all), this);
        }
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the stored flag on each resume so the switch shows the current value even if it
        // changed while this screen was in the background.
        lockerSwitchPreference.setChecked(StatLogger.isLockerEnabled(appContext));
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.locker_settings_activity_screen_lock_preference) {
            startActivity(new Intent(appContext, ScreenLockSettingActivity.class));
            // The static CreditTaskHelper.enabled flag is cleared each time the screen-lock
            // settings screen is opened from here.
            CreditTaskHelper.enabled = false;
        } else if (v.getId() == R.id.title_bar_back) {
            finish();
        } else if (v.getId() == R.id.locker_settings_activity_locker_switch_preference) {
            // Toggles by inverting the stored flag, not the displayed state; this branch writes
            // nothing itself, so the new value is stored only through the change listener attached
            // in onCreate.
            lockerSwitchPreference.setChecked(!StatLogger.isLockerEnabled(appContext));
        }
    }
}
