/*
 * Draws a 100-degree arc centred in the view and turns it 8 degrees per frame by scheduling its
 * own redraw 16 ms later while visible.
 */
package com.garralia.newscenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while news loads, in the theme's colour (dim grey at night).
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff7e7ee3);
    }

    public void applyTheme(boolean isNight, boolean isDefault, boolean isFullScreen, boolean isPicture, int color) {
        // Night mode overrides everything; otherwise a color of 0 falls back to the constructor's
        // default.
        paint.setColor(isNight ? 0xff464a55 : color != 0 ? color : 0xff7e7ee3);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke stays inside the view: 100×60 with stroke 6
        // gives size 48 and a box 26–74 by 6–54.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawArc(bounds, angle, 100, false, paint);
        // When the view is not visible the redraw loop stops and the angle stays put.
        if (getVisibility() == VISIBLE) {
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }
}
