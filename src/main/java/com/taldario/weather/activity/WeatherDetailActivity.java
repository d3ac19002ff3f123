/*
 * Builds a WeatherInfoView in code as the whole content of the activity. onResume and onPause are
 * passed on to the view after the framework's own handling.
 */
package com.taldario.weather.activity;

import android.app.Activity;
import android.os.Bundle;

import com.taldario.weather.ui.WeatherInfoView;

/**
 * Hosts the weather detail screen (ActivityLauncher page 7) and passes it the activity's life.
 */
public class WeatherDetailActivity extends Activity {
    private WeatherInfoView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created here and kept for the lifecycle callbacks below, so they rely on
        // onCreate having run first.
        infoView = new WeatherInfoView(this);
        setContentView(infoView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        infoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        infoView.onPause();
    }

    @Override
    protected void onDestroy() {
        infoView.onShown();
        super.onDestroy();
    }
}
