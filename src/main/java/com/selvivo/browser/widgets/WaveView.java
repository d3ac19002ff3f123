package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pulsing dot: a filled circle in the middle with a ring that grows out of it and fades. The
 * owner sets running and runs waveRunnable to start it; the runnable steps the ring and posts
 * itself again until running is cleared.
 */
public class WaveView extends View {
    private static final long FRAME_DELAY = 40;
    private static final int STEPS = 25;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xffff0000;
    private int step;
    public boolean running;

    public final Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step = (step + 1) % STEPS;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        float core = max / 3f;
        float fraction = step / (float) STEPS;
        paint.setColor(color);
        // The ring grows from the dot's edge to the view's edge while fading out.
        paint.setAlpha((int) (255 * (1 - fraction) * 0.5f));
        canvas.drawCircle(cx, cy, core + (max - core) * fraction, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, core, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        removeCallbacks(waveRunnable);
    }
}
