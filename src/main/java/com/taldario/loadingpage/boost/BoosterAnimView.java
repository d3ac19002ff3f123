/*
 * Draws a continuously redrawn scene on a canvas rotated 45 degrees about its centre: particles
 * from BatteryPlanet, with a rocket bitmap drawn on top. Particles are rebuilt on each size
 * change. Attaching schedules a looping bounce that moves the rocket's offset. Once isFinish is
 * set, the loop stops on its next repeat and its end starts a 900 ms anticipate animation that
 * drives particle increments and the rocket offset, then notifies the listener and zeroes the
 * increments two seconds later. Detaching cancels the animators.
 */
package com.taldario.loadingpage.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;

import com.selvivo.browser.R;
import unnamed.BatteryPlanet;
import unnamed.DensityUtils;
import unnamed.RangeRandom;

public class BoosterAnimView extends View {

    private static final String TAG = "BatteryBoosterView";

    /**
     * Read on every size change to colour particles 5 and up, so a new value shows after the next
     * resize.
     */
    public int tintColorResId = R.color.sl_blue;

    /**
     * Read only in init during construction, so assigning it afterwards does not change
     * strokePaint.
     */
    public int strokeColorResId = R.color.sl_blue;

    private Bitmap rocketBitmap;
    private Rect rocketBounds = new Rect();

    private Paint bitmapPaint;
    /**
     * Starts empty so that a draw before the first size change renders only the rocket.
     */
    BatteryPlanet[] particles = new BatteryPlanet[0];

    private Paint paintStyle1;
    private Paint paintStyle2;
    private Paint paintStyle3;
    private Paint strokePaint;
    private int minSize;
    private int maxSize;
    private int baseSize;
    PointF rocketOffset = new PointF();
    AnimatorSet animatorSet;
    ValueAnimator anticipateAnimator;
    ValueAnimator cycleAnimator;
    BoosterAnimDetectionListener detectionListener;

    /**
     * Read on each repeat of the bounce loop; once true, that loop ends and the anticipate phase
     * starts.
     */
    boolean isFinish;
    long startTime = System.currentTimeMillis();

    public BoosterAnimView(Context context) {
        super(context);
        init();
    }

    public BoosterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoosterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating about the centre tilts the particles and the rocket by 45 degrees together.
        canvas.rotate(45, getWidth() / 2, getHeight() / 2);
        for (BatteryPlanet particle : particles) {
            particle.draw(canvas);
        }
        // rocketBounds is centred on the origin, so moving the origin to the view centre plus
        // rocketOffset centres the bitmap there.
        canvas.translate(getWidth() / 2 + rocketOffset.x, getHeight() / 2 + rocketOffset.y);
        canvas.drawBitmap(rocketBitmap, null, rocketBounds, bitmapPaint);
        // Requesting another frame from inside onDraw keeps the scene animating while the view is
        // visible; an alpha of 0 stops the loop.
        if (getAlpha() != 0) invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A same-size layout pass keeps the existing particles instead of regenerating them.
        if (w == oldw && h == oldh) {
            return;
        }
        Log.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        particles = new BatteryPlanet[15];
        final RangeRandom random = new RangeRandom();
        for (int i = 0; i < particles.length; i++) {
            final Paint paint;
            final int maxSize;
            final int maxSpeed;
            // Style picks by index: for i from 5 to 14, even indices (6, 8, 10, 12, 14) take style
            // 1, odd multiples of 3 (only 9) take style 2, and 5, 7, 11, 13 take style 3. Indices
            // below 5 compute a style but use strokePaint.
            if (i % 2 == 0) {
                Log.i(TAG, "创建样式1");
                paint = paintStyle1;
                maxSize = DensityUtils.dip2px(getContext(), 3);
                maxSpeed = DensityUtils.dip2px(getContext(), 1);
            } else {
                if (i % 3 == 0) {
                    Log.i(TAG, "创建样式2");
                    paint = paintStyle2;
                    maxSize = DensityUtils.dip2px(getContext(), 45);
                    maxSpeed = DensityUtils.dip2px(getContext(), 10);
                } else {
                    Log.i(TAG, "创建样式3");
                    paint = paintStyle3;
                    maxSize = DensityUtils.dip2px(getContext(), 15);
                    maxSpeed = DensityUtils.dip2px(getContext(), 2);
                }
            }
            // The first five particles use the faint stroke paint in line mode, sized between the
            // minSize and maxSize fields with a fixed speed of baseSize.
            if (i < 5) {
                BatteryPlanet.Factory factory = new BatteryPlanet.Factory(getContext());
                factory.random = random;
                factory.paint = strokePaint;
                factory.screenWidth = w;
                factory.screenHeight = h;
                // this. reaches the 200 dp field, because the local maxSize declared in the loop
                // shadows it.
                factory.maxSize = this.maxSize;
                factory.minSize = minSize;
                factory.maxSpeed = baseSize;
                factory.minSpeed = baseSize;
                factory.lineMode = true;
                particles[i] = factory.create();
            } else {
                random.nextBoolean();
                // The shared style Paint is recoloured here, so every particle using that style
                // has the current tint colour.
                paint.setColor(getResources().getColor(tintColorResId));
                BatteryPlanet.Factory factory = new BatteryPlanet.Factory(getContext());
                factory.random = random;
                factory.paint = paint;
                factory.screenWidth = w;
                factory.screenHeight = h;
                factory.maxSize = maxSize;
                // Setting min and max to the same value gives every particle of a style one fixed
                // size.
                factory.minSize = maxSize;
                factory.maxSpeed = maxSpeed;
                particles[i] = factory.create();
            }
        }
    }

    private void init() {
        paintStyle2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStyle3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStyle1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Sizes for the line-mode particles: 100 dp to 200 dp, with 20 dp used as both min and max
        // speed.
        minSize = DensityUtils.dip2px(getContext(), 100);
        maxSize = DensityUtils.dip2px(getContext(), 200);
        baseSize = DensityUtils.dip2px(getContext(), 20);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(strokeColorResId));
        // 0x33 is 51 of 255, about 20 percent opacity.
        strokePaint.setAlpha(0x33);
        strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));

        rocketBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rocket);
        bitmapPaint = new Paint();
        int size = DensityUtils.dip2px(getContext(), 128);
        // For 128 dp the bitmap box is about 85 dp wide and 128 dp tall, centred on the origin.
        rocketBounds.set(-size / 3, -size / 2, size / 3, size / 2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // CycleInterpolator(1f) turns the 0 to 13 dp range into one full sine wave every 400 ms,
        // so the offset swings from 0 to +13 dp, back, down to -13 dp and back.
        cycleAnimator = ValueAnimator.ofInt(0, DensityUtils.dip2px(getContext(), 13));
        cycleAnimator.setInterpolator(new CycleInterpolator(1f));
        cycleAnimator.setDuration(400);
        cycleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cycleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rocketOffset.y = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        cycleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Log.i(TAG, "jyb--> onAnimationEnd: mBoosterRockAnimator > isFinish=" + (isFinish && System.currentTimeMillis() - startTime > 0));
                if (isFinish && System.currentTimeMillis() - startTime > 0) {
                    // Dropping the repeat count during a repeat makes the current pass the last,
                    // so onAnimationEnd follows and starts the anticipate animation.
                    cycleAnimator.setRepeatCount(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anticipateAnimator.start();
            }
        });
        anticipateAnimator = ValueAnimator.ofFloat(0f, 1f);
        anticipateAnimator.setInterpolator(new AnticipateInterpolator());
        anticipateAnimator.setDuration(900);
        anticipateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (BatteryPlanet particle : particles) {
                    // getAnimatedFraction returns the interpolated value, so
                    // AnticipateInterpolator makes increments briefly negative before rising to
                    // each particle's speed ratio at fraction 1.
                    particle.increment = animation.getAnimatedFraction() * particle.getSpeedRatio();
                }
                // The rocket offset follows the same fraction, first dipping slightly back, then
                // reaching the dp_50 dimension.
                rocketOffset.y = BoosterAnimView.this.getResources().getDimension(R.dimen.dp_50) * animation.getAnimatedFraction();
            }
        });
        anticipateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (BatteryPlanet particle : particles) {
                    // At the end the fraction is 1, so each increment drops from its speed ratio
                    // to a fifth of it.
                    particle.increment *= 0.2f;
                }
                if (detectionListener != null) {
                    detectionListener.onDetected();
                }

                // Two seconds later every particle's increment is set to zero.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (BatteryPlanet particle : particles) {
                            particle.increment = 0f;
                            Log.d(TAG, "动画结束");
                        }
                    }
                }, 2000);
            }
        });

        animatorSet = new AnimatorSet();
        // The set holds only the bounce loop; the anticipate animator is started from that loop's
        // end callback instead.
        animatorSet.playTogether(cycleAnimator);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers a detach within the 500 ms delay, since stopAnimation
                // nulls the set.
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        },500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public final void stopAnimation() {
        Log.d(TAG, "stopAnimation: ");
        if (animatorSet != null) {
            // Listeners are removed before cancelling because cancel also delivers end callbacks.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.end();
            animatorSet = null;
        }
        if (anticipateAnimator != null) {
            // Removing listeners first stops a cancel from reaching onDetected or the delayed
            // zeroing.
            anticipateAnimator.removeAllListeners();
            anticipateAnimator.cancel();
            anticipateAnimator.end();
            anticipateAnimator = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the view is garbage collected.
        Log.i(TAG, "jyb--> finalize: this=" + this);
    }

    public void setBoosterAnimDetectionListener(BoosterAnimDetectionListener listener) {
        // Only one listener is held; a new call replaces the previous one, and null disables
        // notification.
        this.detectionListener = listener;
    }

    /**
     * Notified once the anticipate animation ends, just before particle increments are cut to a
     * fifth.
     */
    public interface BoosterAnimDetectionListener {
        void onDetected();
    }
}
