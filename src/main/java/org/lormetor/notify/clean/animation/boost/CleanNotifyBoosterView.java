/*
 * Draws a three-quarter white ring centred in the view. While animating is true, each frame
 * advances the ring's start angle, so it spins.
 */
package org.lormetor.notify.clean.animation.boost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The spinning ring of the notify-clean scan screen. It turns while animating is set.
 */
public class CleanNotifyBoosterView extends View {
    public boolean animating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public CleanNotifyBoosterView(Context context) {
        this(context, null);
    }

    public CleanNotifyBoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // An 8 dp stroke, converted to pixels by the screen density.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // The ring is inset by a whole stroke width on each side, so the stroke stays inside the
        // view.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (animating) {
            // At 6 degrees a frame, one turn takes 60 frames, about a second at 60 fps; the modulo
            // keeps the angle below 360.
            angle = (angle + 6) % 360;
            // The next frame is scheduled only while animating, so clearing the flag stops the
            // spin. Setting it again needs an invalidate to restart drawing.
            postInvalidateOnAnimation();
        }
    }
}
