/*
 * Draws a field of moving shapes over a background colour and rebuilds them from scratch whenever
 * the view's size changes. onSizeChanged creates fifteen BatteryPlanet objects, the first five as
 * lines on trailPaint and the rest on shared fill paints chosen by index. onDraw rotates the
 * canvas 45 degrees around the centre, draws each shape and invalidates itself while running,
 * which forms the animation loop. The paused and resumeOnAttach flags carry the running state
 * across detach and reattach, and an XML attribute can make the view start paused.
 */
package com.taldario.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import unnamed.BatteryPlanet;
import unnamed.DisplayUtils;
import unnamed.RangeRandom;
import com.selvivo.browser.R.styleable;

public class TempMeteorView extends RelativeLayout {

    private static final int defaultMeteorColor = Color.parseColor("#dee6e6");
    private static final int defaultPlanetColor = Color.parseColor("#dee6e6");
    /**
     * Empty until the first size change, so onDraw and slowDown do nothing before layout.
     */
    private BatteryPlanet[] meteors = new BatteryPlanet[0];
    private Paint glowPaint, streakPaint, dotPaint;
    private Paint trailPaint;
    private int tailLength;
    private PointF offset = new PointF();
    private int maxLength;
    private int minLength;
    private int meteorColor = defaultMeteorColor;
    private int planetColor = defaultPlanetColor;
    private int bgColor = 0;

    /**
     * Package-visible; while it is false and the view is not fully transparent, onDraw keeps
     * requesting frames.
     */
    boolean paused;
    /**
     * Decides whether onAttachedToWindow calls resume(); onDetachedFromWindow stores the running
     * state here before pausing.
     */
    private boolean resumeOnAttach = true;

    public TempMeteorView(Context context) {
        super(context);
        initPaints();
    }

    public TempMeteorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.locker_meteor_view, defStyle, 0);
        bgColor = a.getColor(styleable.locker_meteor_view_color_locker_meteor_bg, this.bgColor);
        meteorColor = a.getColor(styleable.locker_meteor_view_color_locker_meteor_paint, this.meteorColor);
        planetColor = a.getColor(styleable.locker_meteor_view_color_locker_planet_paint, this.planetColor);
        // Setting auto_start to false makes the view start paused and stay paused after attach
        // until resume() is called.
        this.paused = !a.getBoolean(styleable.locker_meteor_view_locker_meteor_auto_start, true);
        resumeOnAttach = !paused;
        a.recycle();
        initPaints();
    }

    public TempMeteorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.rotate(45, getWidth() / 2, getHeight() / 2);
        for (BatteryPlanet planet : meteors) {
            planet.draw(canvas);
        }
        canvas.translate(getWidth() / 2 + offset.x, getHeight() / 2 + offset.y);
        // Calling invalidate from onDraw schedules the next frame; being paused or at alpha 0 ends
        // the loop until resume().
        if (!paused && getAlpha() != 0) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //尺寸没有改变时，无需重新初始化
        if (w == oldw && h == oldh) return;
        Log.d("TempMeteorView", "onSizeChanged() called with: " + "w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        meteors = new BatteryPlanet[15];
        RangeRandom rangeRandom = new RangeRandom();
        for (int i = 0; i < meteors.length; i++) {
            Paint paint;
            int maxSize;
            int maxSpeed;
            // Only indices 5 to 14 use this choice: even 6, 8, 10, 12, 14 get dotPaint (3dp, speed
            // 1dp), 9 gets glowPaint (28dp, 10dp), and 5, 7, 11, 13 get streakPaint (15dp, 2dp).
            if (i % 2 == 0) {
                Log.i("TempMeteorView", "创建样式1");
                paint = dotPaint;
                maxSize = DisplayUtils.dp2px(getContext(), 3);
                maxSpeed = DisplayUtils.dp2px(getContext(), 1);
            }
            else if (i % 3 == 0) {
                Log.i("TempMeteorView", "创建样式2");
                paint = glowPaint;
                maxSize = DisplayUtils.dp2px(getContext(), 28);
                maxSpeed = DisplayUtils.dp2px(getContext(), 10);
            }
            else {
                Log.i("TempMeteorView", "创建样式3");
                paint = streakPaint;
                maxSize = DisplayUtils.dp2px(getContext(), 15);
                maxSpeed = DisplayUtils.dp2px(getContext(), 2);
            }
            // Indices 0 to 4 ignore the style chosen above: they are lines on trailPaint, sized
            // between minLength and maxLength (100 to 200dp), with speed fixed at tailLength
            // (20dp).
            if (i < 5) {
                // line-shaped meteors
                BatteryPlanet.Factory factory = new BatteryPlanet.Factory(getContext());
                factory.random = rangeRandom;
                factory.paint = trailPaint;
                factory.screenWidth = w;
                factory.screenHeight = h;
                factory.maxSize = maxLength;
                factory.minSize = minLength;
                factory.maxSpeed = tailLength;
                factory.minSpeed = tailLength;
                factory.lineMode = true;
                meteors[i] = factory.create();
                continue;
            }
            // Draws and discards one random boolean before each non-line factory, which advances
            // the sequence the factory then draws from.
            rangeRandom.nextBoolean();
            // These paints are shared, so every shape using one takes the current planetColor at
            // alpha 25 of 255.
            paint.setColor(planetColor);
            paint.setAlpha(25);
            BatteryPlanet.Factory factory = new BatteryPlanet.Factory(getContext());
            factory.random = rangeRandom;
            factory.paint = paint;
            factory.screenWidth = w;
            factory.screenHeight = h;
            factory.maxSize = maxSize;
            // minSize equals maxSize, so each of these shapes gets one fixed size for its style.
            factory.minSize = maxSize;
            factory.maxSpeed = maxSpeed;
            meteors[i] = factory.create();
        }
    }


    private void initPaints() {
        setBackgroundColor(bgColor);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        streakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Converted from dp once here so the sizes look the same across screen densities; the line
        // meteors read them in onSizeChanged.
        minLength = DisplayUtils.dp2px(getContext(), 100);
        maxLength = DisplayUtils.dp2px(getContext(), 200);
        tailLength = DisplayUtils.dp2px(getContext(), 20);
        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trailPaint.setColor(meteorColor);
        trailPaint.setAlpha(25);
        trailPaint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 2));
    }

    public final void resume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saving !paused lets a running view restart on reattach, while a view stopped by
        // stopMeteor stays stopped.
        resumeOnAttach = !paused;
        paused = true;
    }

    public final void slowDown() {
        Log.d("TempMeteorView", "slowDownAnim: ");
        // Cuts each shape's increment to a fifth, and repeated calls compound: two calls leave 4%
        // of the original; resume() does not restore it.
        for (BatteryPlanet planet : meteors) planet.increment *= 0.2f;
    }

    /** Stops the meteors; resume() starts them again. */
    public final void stopMeteor() {
        paused = true;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        setBackgroundColor(bgColor);
    }

    public void setPaintMeteorColor(int meteorColor) {
        this.meteorColor = meteorColor;
        // setColor also replaces the alpha, so alpha 25 is applied again after it.
        trailPaint.setColor(meteorColor);
        trailPaint.setAlpha(25);
    }

    public void setPaintPlanetColor(int planetColor) {
        // Only stored here; it takes effect at the next size change, when onSizeChanged recolours
        // the fill paints.
        this.planetColor = planetColor;
    }
}
