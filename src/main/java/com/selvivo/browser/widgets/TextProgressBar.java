/*
 * Draws a white label centred over a horizontal progress bar; setTextValue stores the text and
 * redraws, and onDraw measures and places it after the bar is painted.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import unnamed.DisplayUtils;

/**
 * Horizontal progress bar with a label drawn in its middle (the pop card's action button).
 */
public class TextProgressBar extends ProgressBar {

    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 14.0F));
    }

    public void setTextValue(String text) {
        // Null becomes an empty string so onDraw can measure and draw without a null check.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float x = (getWidth() - textBounds.width()) / 2.0F;
        // Bounds are relative to the baseline, so centerY is negative; height 40 with bounds top
        // -20, bottom 0 gives centerY -10 and baseline 30, centring the text.
        float y = getHeight() / 2.0F - textBounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }
}
