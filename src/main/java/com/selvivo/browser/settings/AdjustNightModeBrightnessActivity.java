/*
 * Lets the user set screen brightness as a seek-bar percentage and toggle automatic brightness.
 * onCreate themes the views for night or day mode, wires the switch and seek bar, hides the switch
 * row when there is no light sensor, and records the starting brightness percent. onResume syncs
 * the switch and bar to the current system state under the syncingSwitch guard. Dragging changes
 * this window's brightness, and releasing the thumb passes the progress to
 * BrightnessUtils.setScreenBrightness. onDestroy logs the change when both the start value and the
 * last value are known and differ.
 */
package com.selvivo.browser.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.Switch;

import unnamed.StatsReporter;
import unnamed.BrightnessHelper;
import unnamed.BrightnessUtils;
import unnamed.BrowserSettings;
import unnamed.NightModeHelper;

public class AdjustNightModeBrightnessActivity extends ThemeBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar brightnessSeekBar;
    /**
     * Last progress reported by onProgressChanged; -1 means no change has been reported yet.
     */
    private int newBrightness = -1;
    /**
     * Brightness percent read at the end of onCreate, compared with newBrightness in onDestroy.
     */
    private int originalBrightness = -1;
    private Switch autoSwitch;
    /**
     * True only while onResume sets the switch. In that state onCheckedChanged only updates the
     * bar's enabled state; it neither writes the auto setting nor logs.
     */
    private boolean syncingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_night_mode_brightness);
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.title_back_button).setOnClickListener(this);
        // Night mode applies fixed color ints and night drawables. Day mode lets NightModeHelper
        // style the same views.
        if (BrowserSettings.getInstance().nightMode) {
            ((ImageView)findViewById(R.id.skin_title_header_brightness)).setColorFilter(-10131086);
            ((ImageView)findViewById(R.id.skin_brightness_down)).setColorFilter(-10131086);
            findViewById(R.id.skin_header_bg).setBackgroundColor(-15591654);
            ((TextView)findViewById(R.id.skin_brightness_auto)).setTextColor(-10131086);
            brightnessSeekBar.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.seekbar_bg_night));
            brightnessSeekBar.setThumb(appContext.getResources().getDrawable(R.drawable.seekbar_thumb_night));
            ((TextView)findViewById(R.id.skin_brightness_no_auto_tip)).setTextColor(-10131086);
            findViewById(R.id.view_divider_line).setBackgroundColor(-15591654);
        } else {
            NightModeHelper.getInstance(appContext).applyAltIconColor((ImageView) findViewById(R.id.skin_title_header_brightness));
            NightModeHelper.getInstance(appContext).applyAltIconColor((ImageView) findViewById(R.id.skin_brightness_down));
            NightModeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.skin_header_bg), this);
            NightModeHelper.getInstance(appContext).applyTextColor((TextView) findViewById(R.id.skin_brightness_auto));
            NightModeHelper.getInstance(appContext).applySeekBarStyle(brightnessSeekBar);
            NightModeHelper.getInstance(appContext).applyTextColor((TextView) findViewById(R.id.skin_brightness_no_auto_tip));
            NightModeHelper.getInstance(appContext).applyLightBackground(findViewById(R.id.view_divider_line));
        }
        autoSwitch = (Switch) findViewById(R.id.brightness_switch);
        autoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (syncingSwitch) {
                    brightnessSeekBar.setEnabled(!isChecked);
                    return;
                }
                // This branch handles a user toggle. Turning auto on disables the bar. Turning it
                // off re-enables the bar and restores the last dragged value, or the current
                // system percent if nothing was recorded.
                if (isChecked) {
                    BrightnessUtils.enableAutoBrightness(appContext);
                    brightnessSeekBar.setEnabled(false);
                } else {
                    BrightnessUtils.disableAutoBrightness(appContext);
                    brightnessSeekBar.setEnabled(true);
                    if (newBrightness != -1) {
                        brightnessSeekBar.setProgress(newBrightness);
                    } else {
                        brightnessSeekBar.setProgress(BrightnessUtils.getBrightnessPercent(appContext));
                    }
                }
                StatsReporter.logBooleanEvent("auto_brightness", !isChecked, isChecked);
            }
        });

        BrightnessHelper brightnessHelper = BrightnessHelper.getInstance(appContext);
        if (brightnessHelper.hasLightSensor) {
            findViewById(R.id.brightness_switch_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.brightness_switch_container).setVisibility(View.GONE);
        }
        // Read after the listeners are attached; onDestroy compares this with the last value
        // onProgressChanged stores.
        originalBrightness = BrightnessUtils.getBrightnessPercent(appContext);
        NightModeHelper.getInstance(appContext).applyStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any onCheckedChanged fired by the setChecked calls below sees this flag, so resuming
        // does not re-write the auto setting or log a toggle.
        syncingSwitch = true;
        if (BrightnessUtils.isAutoBrightness(appContext)) {
            autoSwitch.setChecked(true);
        } else {
            autoSwitch.setChecked(false);
            // SeekBar.setProgress notifies the listener when the value changes, so this also
            // applies the level to the window and updates newBrightness.
            brightnessSeekBar.setProgress(BrightnessUtils.getBrightnessPercent(appContext));
        }
        syncingSwitch = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both values must be non-negative, so nothing is logged if the bar never reported a
        // change.
        if (newBrightness != originalBrightness && originalBrightness >= 0 && newBrightness >= 0) {
            StatsReporter.logTripleEvent("brightness", String.valueOf(originalBrightness), String.valueOf(newBrightness));
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_back_button:
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Context context = this;
        Window window = getWindow();
        int curProgress = progress;
        BrightnessHelper mBrightnessHelper = BrightnessHelper.getInstance(context);
        // Maps the percent into the helper's brightness range, offset by its minimum. For example,
        // with minBrightness 10, maxBrightness 255 and a range of 245, progress 50 gives
        // 50*245/100 = 122 (integer division) + 10 = 132.
        int intLightValue = (curProgress * BrightnessHelper.getInstance(context).getBrightnessRange() / 100) + mBrightnessHelper.minBrightness;
        // The clamps keep the value within the helper's bounds even if progress or the range
        // overshoot them.
        if (intLightValue < mBrightnessHelper.minBrightness) {
            intLightValue = mBrightnessHelper.minBrightness;
        }
        if (intLightValue > mBrightnessHelper.maxBrightness) {
            intLightValue = mBrightnessHelper.maxBrightness;
        }
        // Window brightness is a fraction of the maximum; 132 / 255 gives about 0.52.
        float lightValue = (float) intLightValue / (float) mBrightnessHelper.maxBrightness;
        // This changes only this activity's window. Exceptions are swallowed, and newBrightness is
        // still updated below.
        try {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.screenBrightness = lightValue;
            window.setAttributes(localLayoutParams);
        } catch (Exception ignored) {
        }
        // Stores the raw progress, not the mapped value, because onDestroy compares it with a
        // percent and the switch listener feeds it back to setProgress.
        newBrightness = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position is passed to BrightnessUtils; positions in between only change
        // the window.
        BrightnessUtils.setScreenBrightness(this, seekBar.getProgress());
    }
}
