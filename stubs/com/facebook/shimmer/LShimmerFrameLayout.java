package com.facebook.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the renamed shimmer layout the project uses: a FrameLayout whose children are
 * drawn at the base alpha with a bright band sweeping across them every duration ms.
 */
public class LShimmerFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private final ValueAnimator animator = ValueAnimator.ofFloat(-1f, 2f);
    private float baseAlpha = 0.3f;

    public LShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public LShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setBaseAlpha(float alpha) {
        baseAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        float x = (Float) animator.getAnimatedValue() * w;
        int base = ((int) (baseAlpha * 255)) << 24;
        maskPaint.setShader(new LinearGradient(x - w / 3f, 0, x + w / 3f, 0,
                new int[]{base, 0xFF000000, base}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, maskPaint);
        canvas.restoreToCount(save);
    }
}
