/*
 * Panel with a brightness slider, an auto-brightness switch, and close and settings buttons. It
 * builds its children in onFinishInflate, not in a constructor, so it is populated only when
 * inflated from XML. The slider starts at the current brightness percent, and later progress
 * changes, including ones set from code, are forwarded to the BrightnessCallback. The switch
 * toggles system auto brightness through BrightnessUtils and disables the slider while auto
 * brightness is on. The auto-brightness row is hidden when BrightnessHelper reports no light
 * sensor.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.selvivo.browser.R;

import unnamed.BrightnessHelper;
import unnamed.BrightnessUtils;

public class AdjustNightModeBrightnessLayout extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView closeButton;
    SeekBar brightnessSeekBar;
    private Switch nightModeSwitch;
    /**
     * Holds the application context rather than the one passed in; it is used for inflation and
     * for every BrightnessUtils call.
     */
    Context context;
    private boolean tracking = false;
    private BrightnessCallback callback;

    public AdjustNightModeBrightnessLayout(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public AdjustNightModeBrightnessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.adjust_night_mode_brightness_layout, this);
        closeButton = (ImageView) findViewById(R.id.close_button);
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        // The progress is set before the listener is attached, so this initial value is not
        // reported to the callback.
        brightnessSeekBar.setProgress(BrightnessUtils.getBrightnessPercent(context));
        closeButton.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.settings_button).setOnClickListener(this);
        setBackgroundColor(Color.parseColor("#2a2834"));

        ImageView night_icon= (ImageView) findViewById(R.id.night_mode_icon);
        night_icon.setColorFilter (Color.parseColor("#CCffffff"));
        ImageView auto_icon= (ImageView) findViewById(R.id.auto_brightness_enable_icon);
        auto_icon.setColorFilter (Color.parseColor("#CCffffff"));
        closeButton.setColorFilter (Color.parseColor("#CCffffff"));
        nightModeSwitch = (Switch) findViewById(R.id.auto_brightness_enable_switch);
        // The switch carries two listeners: the click reports onSettingsAction through onClick,
        // while the checked change applies the brightness mode.
        nightModeSwitch.setOnClickListener(this);

        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BrightnessUtils.enableAutoBrightness(context);
                    brightnessSeekBar.setEnabled(false);
                } else {
                    BrightnessUtils.disableAutoBrightness(context);
                    brightnessSeekBar.setEnabled(true);
                    // After auto brightness is turned off, the slider is refreshed from the
                    // current brightness; because the listener is attached by now, this also sends
                    // onBrightnessChanged.
                    brightnessSeekBar.setProgress(BrightnessUtils.getBrightnessPercent(context));
                }
            }
        });
        // The switch is synced only after its checked-change listener is attached, so any state
        // change caused here runs the handler above.
        if (BrightnessUtils.isAutoBrightness(context)) {
            nightModeSwitch.setChecked(true);
        } else {
            nightModeSwitch.setChecked(false);
        }
        if(BrightnessHelper.getInstance(context).hasLightSensor){
            findViewById(R.id.auto_brightness_enable_layout).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.auto_brightness_enable_layout).setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The settings button and the switch both report onSettingsAction, and the close button
        // reports onClose. With no callback set, these clicks are ignored.
        switch (v.getId()){
            case R.id.close_button:
                if( null != callback){
                    callback.onClose();
                }
                break;
            case R.id.settings_button:
                if(null != callback){
                    callback.onSettingsAction();
                }
                break;
            case R.id.auto_brightness_enable_switch:
                if(null != callback){
                    callback.onSettingsAction();
                }
                break;
        }
    }

    public void setCallback(BrightnessCallback callback) {
        this.callback = callback;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards the raw progress, from 0 to the bar's maximum, as a float; fromUser is not
        // checked.
        if (null != callback) {
            callback.onBrightnessChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the slider is reported as a settings action; the SeekBar calls this before the
        // progress changes caused by the same touch.
        if (null != callback) {
            callback.onSettingsAction();
        }
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface BrightnessCallback {
        void onClose();
        void onSettingsAction();
        void onBrightnessChanged(float brightness);
    }

}
