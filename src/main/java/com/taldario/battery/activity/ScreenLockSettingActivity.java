/*
 * Settings screen for the battery locker, with a lock switch, a search switch and a weather row.
 * The lock switch is loaded from BatteryLockerConfig before its listener is attached. Turning it
 * on stores the enable flag, starts ChargingCoreService and notifies the SmartLockerSdk listener.
 * Turning it off asks for confirmation first, in a SmartChargeDialog that is reused. The search
 * switch saves its value only while the locker is enabled, and the weather row opens
 * LockerWeatherSettingActivity.
 */
package com.taldario.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.selvivo.browser.R;
import com.taldario.battery.ChargingCoreService;
import com.taldario.common.widget.SLPreference;
import com.taldario.weather.activity.LockerWeatherSettingActivity;

import unnamed.LockerAnalytics;
import unnamed.BatteryLockerConfig;
import unnamed.LockerPrefs;
import unnamed.PrefsWriter;
import unnamed.ErrorRecovery;
import unnamed.SmartChargeDialog;
import unnamed.SmartLockerSdk;
import unnamed.UiThreadHelper;
import unnamed.WindowUtils;

public class ScreenLockSettingActivity extends Activity implements View.OnClickListener {
    SLPreference lockPreference;
    /**
     * Created on the first attempt to switch the locker off and reused for later attempts, so its
     * buttons and cancel listener are wired only once.
     */
    SmartChargeDialog chargeDialog;
    SLPreference searchPreference;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window is prepared before any
        // content is set.
        WindowUtils.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lock_setting);
        lockPreference = (SLPreference) findViewById(R.id.preference_lock);
        searchPreference = (SLPreference) findViewById(R.id.preference_search);

        // The stored state is applied before the listener below is attached, so loading the screen
        // never runs the enable or disable path.
        lockPreference.setCheckedImmediately(BatteryLockerConfig.isBatteryLockerEnabled(this));
        lockPreference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Switching on clears the force-lock flag that the dialog's confirm button
                    // sets to true.
                    setForceLockEnabled(false);
                    BatteryLockerConfig config = BatteryLockerConfig.getInstance(getBaseContext());
                    Context baseContext = getBaseContext();
                    config.enabled = isChecked;
                    // The same key is written to two stores, "ch_batt" and "mod_charg", in
                    // addition to the in-memory config.enabled field, so either store reports the
                    // new value.
                    PrefsWriter.putBoolean("ch_batt", baseContext, "sp_key_battery_locker_enable", isChecked);
                    PrefsWriter.putBoolean("mod_charg", baseContext, "sp_key_battery_locker_enable", isChecked);
                    if (isChecked) {
                        // The service is restarted through ErrorRecovery only when it is not
                        // already running; startChargingService is then called in both cases.
                        if (!ErrorRecovery.isServiceRunning(baseContext, ChargingCoreService.class)) {
                            ErrorRecovery.restartService(baseContext, ChargingCoreService.class);
                        }
                        ChargingCoreService.startChargingService(baseContext);
                    } else {
                        try {
                            baseContext.stopService(new Intent(baseContext, ChargingCoreService.class));
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    // The SDK callback runs only when both SmartLockerSdk.config and its listener
                    // are set, and it receives the new switch value.
                    if (SmartLockerSdk.config != null && SmartLockerSdk.config.listener != null) {
                        SmartLockerSdk.config.listener.onResult(isChecked);
                    }
                    // The search switch is re-read from the stored config, so it shows the search
                    // preference again now that the locker is on.
                    searchPreference.setChecked(BatteryLockerConfig.isLockerSearchEnabled(getBaseContext()));
                } else {
                    // Switching off does not change config here. It only shows the confirmation
                    // dialog, and the locker stays enabled until the positive button is pressed.
                    if (chargeDialog == null) {
                        chargeDialog = new SmartChargeDialog(ScreenLockSettingActivity.this);
                        chargeDialog.setTitle(R.string.charginglocker_dialog_smart_charge_title);
                        chargeDialog.setMessage(R.string.battery_dialog_guide_description_ad_ext);
                        chargeDialog.setPositiveButton(R.string.al_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiThreadHelper.dismiss(chargeDialog);
                                // Confirming disables the locker through setEnabled, unchecks the
                                // search switch and sets the force-lock flag. It then logs the
                                // enable-to-disable change.
                                BatteryLockerConfig.getInstance(v.getContext()).setEnabled(v.getContext(), false, false);
                                searchPreference.setChecked(false);
                                setForceLockEnabled(true);
                                LockerAnalytics.logSwitch("sl_switch", "enable", "disable");
                            }
                        });
                        chargeDialog.setNegativeButton(R.string.al_stay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing to stay turns the lock switch back on, because the user
                                // had already turned it off in the UI before the dialog appeared.
                                lockPreference.setChecked(true);
                                UiThreadHelper.dismiss(chargeDialog);
                            }
                        });
                        chargeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog is handled the same way as the stay
                                // button.
                                lockPreference.setChecked(true);
                                UiThreadHelper.dismiss(chargeDialog);
                            }
                        });
                    }
                    UiThreadHelper.show(chargeDialog);
                }
            }
        });
        boolean open = BatteryLockerConfig.isBatteryLockerEnabled(this);
        // Search shows as on only when both the locker and search are enabled. For example, a
        // stored search flag of true with the locker off shows the switch off.
        searchPreference.setCheckedImmediately(open && BatteryLockerConfig.isLockerSearchEnabled(this));

        searchPreference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.i("ScreenLockSettingActivity", "onCheckedChanged XAL_STATE_SEARCH_SWITCH: disable TO enable");
                    LockerAnalytics.logSwitch("sl_search_switch", "disable", "enable");
                } else {
                    Log.i("ScreenLockSettingActivity", "onCheckedChanged XAL_STATE_SEARCH_SWITCH: enable TO disable");
                    LockerAnalytics.logSwitch("sl_search_switch", "enable", "disable");
                }
                // With the locker off, the change is reverted instead of saved; the transition is
                // still logged above.
                if (!BatteryLockerConfig.isBatteryLockerEnabled(getBaseContext())) {
                    searchPreference.setChecked(false);
                } else {
                    BatteryLockerConfig.getInstance(getBaseContext()).setLockerSearchEnabled(getBaseContext(),
                            isChecked);
                }

            }
        });
        findViewById(R.id.preference_weather).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        String from = "";
        // from stays "" when there are no extras. When there are extras but no "fromSource" key,
        // Bundle.getString returns null and that value is logged.
        if (extras != null) from = extras.getString("fromSource");
        LockerAnalytics.logEvent("smart_locker","sl_settings_ui",from);
    }

    /**
     * Writes the "new.locker.force.enable" flag through LockerPrefs. The lock listener in onCreate
     * sets it to false on enable and to true on a confirmed disable.
     */
    public final void setForceLockEnabled(boolean value) {
        LockerPrefs.putBoolean(getBaseContext(), "new.locker.force.enable", value);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Only the weather row is registered with this listener; clicks with any other id do
        // nothing.
        if (id == R.id.preference_weather) {
            startActivity(new Intent(this, LockerWeatherSettingActivity.class));
        }
    }
}
