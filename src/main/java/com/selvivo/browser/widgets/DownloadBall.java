/*
 * Draws a download animation on its own canvas. The caller sets the paints, startPoint,
 * targetPoint, radius, drawBall and isMoving. When the view is attached with isMoving set,
 * startFlight moves the ball along a quadratic curve for 600 ms while it shrinks to half its
 * radius. startRing then grows and fades a ring with an arrow at the target for 300 ms and calls
 * the callback. reset and detaching cancel both animators, and the isMoving and drawRing flags
 * make the end listeners do nothing after such a cancel.
 */
package com.selvivo.browser.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * The ball that flies from the page to the download button when a download starts. It travels on
 * a curve from startPoint to targetPoint while it shrinks, then a ring with an arrow flashes at the
 * target and the callback is told the flight is over.
 */
public class DownloadBall extends View {

    /**
     * Runs once a ring finishes. It does not run when reset, release or detaching cuts the
     * animation short.
     */
    public interface AnimatorCallback {
        void onFinished();
    }

    /** Anti-aliased fill paint; the byte only tells the constructors apart. */
    public static final class BallPaint extends Paint {
        public BallPaint(byte marker) {
            super(Paint.ANTI_ALIAS_FLAG);
            setStyle(Style.FILL);
        }
    }

    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();
    /**
     * onAttachedToWindow starts a flight only when this is set. While it is null, onDraw skips the
     * ring.
     */
    public PointF targetPoint;
    /** Bend of the flight; null lets the ball rise above the start before it drops on the target. */
    public PointF controlPoint;
    public Paint ballPaint;
    public Paint trailPaint;
    public Paint ringPaint;
    public Paint arrowPaint;
    public int ballColor = 0xFF2B9BF4;
    public float radius;
    public float initialRadius;
    public float offset;
    public float initialOffset;
    public boolean isMoving;
    public boolean isArrived;
    public boolean drawBall;
    public boolean drawRing;

    private final PointF position = new PointF();
    private final PointF trail = new PointF();
    private AnimatorCallback callback;
    private ValueAnimator flight;
    private ValueAnimator ring;
    private float ringProgress;

    public DownloadBall(Context context) {
        super(context);
    }

    public void setAnimatorCallback(AnimatorCallback callback) {
        this.callback = callback;
    }

    /**
     * For example, setRadius(10) gives radius 10 and offset 30, so the default control point lies
     * 30 px above the higher of the start and the target.
     */
    public void setRadius(int radius) {
        this.initialRadius = radius;
        this.radius = radius;
        this.initialOffset = radius * 3.0f;
        this.offset = initialOffset;
    }

    /** Stops a flight under way and puts the ball back at its start. */
    public final void reset() {
        // The flags go first, so the end listeners of the cancelled animators do nothing.
        isMoving = false;
        isArrived = false;
        drawBall = false;
        drawRing = false;
        if (flight != null) {
            flight.cancel();
        }
        if (ring != null) {
            ring.cancel();
        }
        ringProgress = 0.0f;
        // Ball and trail both return to startPoint, so the next draw or flight begins there.
        position.set(startPoint);
        trail.set(startPoint);
    }

    /** The browser screen is going away: no more callbacks. */
    public final void release() {
        // With the callback dropped first, no later ring end can reach the screen that is going
        // away.
        callback = null;
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears isMoving, so only a flight requested before attaching, and not yet run,
        // starts here.
        if (isMoving && targetPoint != null) {
            startFlight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // As in reset, the flags change before the cancels, so the end listeners return early.
        // isArrived and drawBall keep their values.
        isMoving = false;
        drawRing = false;
        if (flight != null) {
            flight.cancel();
        }
        if (ring != null) {
            ring.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void startFlight() {
        // Without a control point, the bend sits above the target, offset above the higher point
        // (the smaller y). For example, start (0,200), target (100,50) and offset 30 give control
        // (100,20).
        final PointF control = controlPoint != null ? controlPoint
                : new PointF(targetPoint.x, Math.min(startPoint.y, targetPoint.y) - offset);
        position.set(startPoint);
        trail.set(startPoint);
        flight = ValueAnimator.ofFloat(0.0f, 1.0f);
        flight.setDuration(600L);
        // The accelerating interpolator makes the ball move slowly at first and fast near the
        // target.
        flight.setInterpolator(new AccelerateInterpolator());
        flight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                // The trail keeps the previous frame's position, so it lags one update behind the
                // ball.
                trail.set(position);
                float u = 1.0f - t;
                // A quadratic Bézier curve: at t=0 it is startPoint and at t=1 targetPoint. At
                // t=0.5 each coordinate is a quarter start, half control and a quarter target.
                position.x = u * u * startPoint.x + 2 * u * t * control.x + t * t * targetPoint.x;
                position.y = u * u * startPoint.y + 2 * u * t * control.y + t * t * targetPoint.y;
                // The radius shrinks linearly with t from the full value to half: with 10, t=0.5
                // gives 7.5.
                radius = initialRadius * (1.0f - 0.5f * t);
                invalidate();
            }
        });
        flight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel from reset or detach clears isMoving first, so the ring does not start
                // then.
                if (!isMoving) {
                    return;
                }
                isMoving = false;
                isArrived = true;
                // The ball hides and the ring shows in the same step, before the ring's first
                // frame.
                drawBall = false;
                drawRing = true;
                startRing();
            }
        });
        flight.start();
    }

    private void startRing() {
        ring = ValueAnimator.ofFloat(0.0f, 1.0f);
        ring.setDuration(300L);
        ring.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ring.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // drawRing is false only when reset or detach cancelled the ring, so the callback
                // is skipped in that case.
                if (!drawRing) {
                    return;
                }
                drawRing = false;
                // One more draw with drawRing false clears the last frame of the ring.
                invalidate();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        ring.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBall && ballPaint != null) {
            if (trailPaint != null) {
                // The trail paint gets alpha 80 of 255 and keeps whatever colour the caller gave
                // it. The trail is drawn first, so the ball covers it where they overlap.
                trailPaint.setAlpha(80);
                canvas.drawCircle(trail.x, trail.y, radius * 0.8f, trailPaint);
            }
            canvas.drawCircle(position.x, position.y, radius, ballPaint);
        }
        if (drawRing && targetPoint != null && ringPaint != null && arrowPaint != null) {
            // Style, width and colour are set again on every frame because these paints are public
            // fields the caller provides.
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(initialRadius / 5.0f);
            ringPaint.setColor(ballColor);
            // Alpha falls from 255 to 0 as the ring grows from half to one and a half times
            // initialRadius. At progress 0.5 the alpha is 127 and the radius equals initialRadius.
            ringPaint.setAlpha((int) (255 * (1.0f - ringProgress)));
            canvas.drawCircle(targetPoint.x, targetPoint.y, initialRadius * (0.5f + ringProgress), ringPaint);
            // A short downward arrow in the ring: a stem and two wings.
            arrowPaint.setColor(ballColor);
            arrowPaint.setStrokeWidth(initialRadius / 6.0f);
            // With initialRadius 10, half is 4: the stem runs from 4 px above the target to 4 px
            // below it. The wings start 2.8 px to each side and 1.2 px below the centre, and both
            // meet at the bottom of the stem.
            float half = initialRadius * 0.4f;
            canvas.drawLine(targetPoint.x, targetPoint.y - half, targetPoint.x, targetPoint.y + half, arrowPaint);
            canvas.drawLine(targetPoint.x - half * 0.7f, targetPoint.y + half * 0.3f, targetPoint.x, targetPoint.y + half, arrowPaint);
            canvas.drawLine(targetPoint.x + half * 0.7f, targetPoint.y + half * 0.3f, targetPoint.x, targetPoint.y + half, arrowPaint);
        }
    }
}
