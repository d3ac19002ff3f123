package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The font-size seek bar: draws the size it stands for (progress + 80, in percent) above the thumb.
 */
public class NumberSeekBar extends SeekBar {
    /** Progress 0 is the smallest size, 80%. */
    private static final int BASE = 80;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xff222222);
        // Room above the bar for the number.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.5f),
                getPaddingRight(), getPaddingBottom());
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (getMax() > 0 ? width * getProgress() / (float) getMax() : 0);
        canvas.drawText((getProgress() + BASE) + "%", x, textPaint.getTextSize(), textPaint);
    }
}
