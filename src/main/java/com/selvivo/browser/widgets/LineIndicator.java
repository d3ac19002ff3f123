package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin line under the tab screen's header, drawn from startX to endX: light on the dark theme
 * and in incognito, dark otherwise.
 */
public class LineIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startX;
    private int endX;

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateIndicator(int startX, int endX, boolean darkMode, boolean incognito) {
        this.startX = startX;
        this.endX = endX;
        paint.setColor(darkMode || incognito ? 0x33ffffff : 0x1a000000);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (endX > startX) {
            canvas.drawRect(startX, 0, endX, getHeight(), paint);
        }
    }
}
