/*
 * Draws a white ring arc over a centred icon, with the arc's sweep set by a share from 0 to 1 that
 * starts at the top and runs clockwise. setMeterPercentWithAnimation feeds each frame of an 800 ms
 * animation through setMeterPercent, which clamps the value and redraws. reset stops that
 * animation, stops any animation on the icon and empties the ring. BoostAnimation turns the icon;
 * being an inner class, it is created through a BoostView instance.
 */
package com.taldario.battery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The control bar's boost button: a ring showing how much memory is used, around a fan icon. */
public class BoostView extends FrameLayout {

    public final ImageView boostIcon;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float percent;
    private ValueAnimator meterAnimator;

    public BoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this line the ring would never be painted.
        setWillNotDraw(false);
        boostIcon = new ImageView(context);
        addView(boostIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp in pixels, so at density 2 it is 8 px wide.
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    /** Share of memory used, 0 to 1. */
    public void setMeterPercent(float value) {
        // Clamps to the ring's range, so 1.3 draws a full ring and -0.2 draws none.
        percent = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public void setMeterPercentWithAnimation(float value) {
        if (meterAnimator != null) {
            meterAnimator.cancel();
        }
        // Always starts from 0, not from the current share, so each call refills the ring from
        // empty; the target itself is clamped frame by frame in setMeterPercent.
        meterAnimator = ValueAnimator.ofFloat(0f, value).setDuration(800);
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMeterPercent((Float) animation.getAnimatedValue());
            }
        });
        meterAnimator.start();
    }

    public void reset() {
        if (meterAnimator != null) {
            meterAnimator.cancel();
        }
        boostIcon.clearAnimation();
        setMeterPercent(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the whole stroke width keeps the stroke inside the view: in a 100 px view
        // with an 8 px stroke the arc rectangle runs from 8 to 92.
        float inset = ringPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is twelve o'clock, so a share of 0.25 sweeps 90 degrees to three o'clock.
        canvas.drawArc(ring, -90f, 360f * percent, false, ringPaint);
    }

    /** One fast turn of the fan icon around its centre. */
    public class BoostAnimation extends RotateAnimation {
        public BoostAnimation() {
            // Two full turns about the icon's own centre.
            super(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            setDuration(1000);
        }
    }
}
