/*
 * Draws a sun arc from one WeatherBean. setData parses the sunrise, sunset and weather times,
 * turns them into progress and two HH:mm labels, and invalidates. onDraw sizes a half circle to
 * the view, draws it dashed with a baseline, and places the sun only while progress lies in [0,
 * 1]. Until setData succeeds the labels read "--" and progress is -1, so no sun is drawn.
 */
package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.weathersdk.weather.domain.model.weather.WeatherBean;

import unnamed.TemperatureUnitUtils;

/**
 * The day's arc of the sun: a dashed half circle from sunrise (left) to sunset (right), the sun
 * placed on it by the share of daylight that has passed at the weather's time, and the two times
 * under its ends.
 */
public class SunMoonView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private String sunrise = "--";
    private String sunset = "--";
    /**
     * Share of daylight passed, 0 to 1; below 0 before sunrise, above 1 after sunset.
     */
    float progress = -1;

    public SunMoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width, dash lengths and text size are given in dp and scaled by the screen
        // density.
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(0x99FFFFFF);
        arcPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        sunPaint.setColor(0xFFFFC107);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(WeatherBean weather) {
        // When any of the astronomy values is missing, the previous labels and progress are kept
        // and only a redraw is requested.
        if (weather.getAstronomy() != null && weather.getAstronomy().getSunrise() != null
                && weather.getAstronomy().getSunset() != null) {
            Date riseDate = TemperatureUnitUtils.parseDate(weather.getAstronomy().getSunrise());
            Date setDate = TemperatureUnitUtils.parseDate(weather.getAstronomy().getSunset());
            long rise = riseDate.getTime();
            long set = setDate.getTime();
            long now = TemperatureUnitUtils.parseDate(weather.getDate()).getTime();
            // Only the time of day counts: the weather's date may differ from the sunrise's.
            long day = 24 * 3600 * 1000L;
            // Example: rise 06:00, set 18:00, weather time 12:00 gives 6 h / 12 h = 0.5, the top
            // of the arc. At 04:00 the difference is -2 h, which the double modulo turns into 22
            // h, so progress is about 1.83 and no sun is drawn. A set time not after the rise time
            // gives -1.
            progress = set > rise ? (float) (((now - rise) % day + day) % day) / (set - rise) : -1;
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.getDefault());
            sunrise = clock.format(riseDate);
            sunset = clock.format(setDate);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = textPaint.getTextSize() * 1.5f;
        // The radius must fit in half the width and the full height, leaving two text heights of
        // margin for the labels and the baseline overhang.
        float radius = Math.min(getWidth() / 2f - text * 2, getHeight() - text * 2);
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() - text;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Start 180 with sweep 180 draws the upper half, because canvas y grows downward.
        canvas.drawArc(arc, 180, 180, false, arcPaint);
        canvas.drawLine(cx - radius - text, cy, cx + radius + text, cy, arcPaint);
        if (progress >= 0 && progress <= 1) {
            // Progress 0 gives angle π (left end, sunrise), and progress 1 gives angle 0 (right
            // end, sunset). The y term is subtracted so the sun rises above the baseline.
            double angle = Math.PI * (1 - progress);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy - (float) (radius * Math.sin(angle)), text / 3, sunPaint);
        }
        canvas.drawText(sunrise, cx - radius, cy + text, textPaint);
        canvas.drawText(sunset, cx + radius, cy + text, textPaint);
    }
}
