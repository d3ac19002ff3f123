/*
 * Full-screen splash view that shows a configurable background, a rotating light image and a logo,
 * and drops coin images from random x positions at random short intervals. init inflates the
 * layout, applies configured top margins and image URLs, and builds the DropHelper that holds the
 * parent, drawables and random sources used for each drop. startRotation starts the light rotation
 * and an endless drop loop. scheduleDrop chains itself through a Timer delay and the activity's UI
 * thread, so setActivity must be called before the first drop fires or the loop ends. stop sets a
 * flag and cancels the timer and animator.
 */
package com.selvivo.browser.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DropAnimListener;
import unnamed.DropHelper;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadResult;
import unnamed.ImageLoader;
import unnamed.ImageResource;
import unnamed.CommonUtils;
import unnamed.ToastUtils;
import unnamed.ReminderConfig;

public class DropCoinView extends FrameLayout {
    private Activity activity;
    private Context context;

    private ImageView lightImage;
    private ImageView logoImage;
    public TextView titleText;
    private RelativeLayout backgroundLayout;
    /**
     * Drawables a drop picks from at random; with one entry here, every drop uses the gold coin
     * image.
     */
    private int[] dropImageIds = new int[] {
            R.drawable.drop_coin_gold,
    };

    private DropHelper dropHelper;
    private Timer dropTimer;
    private ObjectAnimator rotateAnimator;
    private Random random;
    /**
     * Counts drops in a run that is not endless; reset to 0 when it reaches 12.
     */
    private int dropCount;
    /**
     * Once stop sets this, scheduleDrop returns without scheduling, and nothing shown resets it.
     */
    private boolean stopped = false;
    private boolean launchBrowserOnFinish;

    public boolean supportProgress;
    public ProgressBar progressBar;

    public DropCoinView(Context context) {
        super(context);
        init(context);
    }

    public DropCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Relies on init having found progressBar in the inflated layout, which the constructors
     * guarantee.
     */
    public void setSupportProgress(boolean supported) {
        supportProgress = supported;
        if (supportProgress) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the layout into this view, so the children looked up below belong to it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.merge_splash, this);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.background_layout);
        lightImage = (ImageView) rootView.findViewById(R.id.light_image);
        logoImage = (ImageView) rootView.findViewById(R.id.logo_image);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lightImage.getLayoutParams();
        // Top margins come from config in dp, with defaults of 40 and 136, and are converted to
        // pixels before being applied.
        int top = ReminderConfig.getInstance().getInt("millionaire.splash.light.top", 40);
        params.topMargin = ToastUtils.dip2px(DropCoinView.this.context, top);
        lightImage.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams)logoImage.getLayoutParams();
        top = ReminderConfig.getInstance().getInt("millionaire.splash.logo.top", 136);
        params.topMargin = ToastUtils.dip2px(DropCoinView.this.context, top);
        logoImage.setLayoutParams(params);

        // The background loads asynchronously; the callback sets the loaded resource with
        // setBackground from API 16 on and with setBackgroundDrawable below that.
        String url = ReminderConfig.getInstance().get("millionaire.splash.bg.url", "");
        ImageLoader.loadDrawable(context, url, new ImageLoadCallback() {
            @Override
            public final void onResourceReady(Object result, ImageLoadResult loadResult) {
                ImageResource res = (ImageResource) result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundLayout.setBackground(res);
                } else {
                    backgroundLayout.setBackgroundDrawable(res);
                }
            }
        });

        url = ReminderConfig.getInstance().get("millionaire.splash.light.url", "");
        // The light and logo are given bundled default drawables alongside their configured URLs.
        ImageLoader.loadImage(context, url, R.drawable.default_millionaire_light, lightImage);
        url = ReminderConfig.getInstance().get("millionaire.splash.logo.url", "");
        ImageLoader.loadImage(context, url, R.drawable.default_millionaire_logo, logoImage);
        rootView.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Built once with the drop drawables and this view as parent; each drop later reads the
        // parent's size, the drawables and the random sources from it.
        if (dropHelper == null) {
            dropHelper = new DropHelper(context, this, loadDrawables(dropImageIds));
        }
        // Used only for the random delay between drops.
        random = new Random();
    }

    /**
     * Does nothing below API 21, so neither rotation nor drops start there. The light turns 360
     * degrees every 20 s at constant speed, restarting up to 10000 times, and then the endless
     * drop loop begins.
     */
    public final void startRotation() {
        if (Build.VERSION.SDK_INT < 21)
            return;
        rotateAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", new float[]{0, 360});
        rotateAnimator.setDuration(20000);
        rotateAnimator.setRepeatCount(10000);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
        scheduleDrop(true);
    }

    /**
     * Schedules one drop after a random delay of 50 to 349 ms (nextInt(300) gives 0 to 299, plus
     * 50). The timer thread posts to the UI thread, which adds and animates one coin and then
     * calls scheduleDrop again, so at most one task is pending at a time until stop is called.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scheduleDrop(final boolean infiniteLoop) {
        if (stopped)
            return;
        if (dropTimer == null) {
            dropTimer = new Timer();
        }

        dropTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Without an activity the task returns without rescheduling, so the drop loop ends
                // here.
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // drop one image from a random x position at the top down to the bottom
                        DropHelper helper = dropHelper;
                        // Coins are added only once the parent has a measured width; with width 0
                        // nothing is added, but the loop still reschedules below.
                        int width = helper.parent.getMeasuredWidth();
                        if (width > 0) {
                            // For example, a width of 1080 gives an x from 0 to 1079; start and
                            // end share this x, so the coin falls straight down.
                            float x = helper.random.nextInt(width);
                            float height = helper.parent.getMeasuredHeight();
                            PointF start = new PointF(x, 0.0F);
                            PointF end = new PointF(x, height);
                            ImageView view = new ImageView(helper.context);
                            view.setX(start.x);
                            view.setY(start.y);
                            view.setImageDrawable(helper.drawables[helper.random.nextInt(helper.drawables.length)]);
                            // Width ranges from 0.5 to 1.5 times the pixel size of 36 dp, and
                            // height is 2.33 times the width; if 36 dp is 108 px and nextFloat
                            // returns 0.5, the coin is 108 by 251 px.
                            int size = (int) ((helper.sizeRandom.nextFloat() + 0.5F) * ToastUtils.dip2px(helper.context, 36.0F));
                            helper.layoutParams = new ViewGroup.LayoutParams(size, (int) (size * 2.33F));
                            helper.parent.addView(view, helper.layoutParams);
                            // Alpha fades in from 0 to 1 while translationY moves from 0 to the
                            // parent's measured height, all over helper.duration with a linear
                            // interpolator.
                            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
                            alphaAnimator.setDuration(helper.duration);
                            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{start.x, end.x});
                            xAnimator.setDuration(helper.duration);
                            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{start.y, end.y});
                            yAnimator.setDuration(helper.duration);
                            AnimatorSet set = new AnimatorSet();
                            set.play(alphaAnimator).with(xAnimator).with(yAnimator);
                            set.setInterpolator(new LinearInterpolator());
                            set.addListener(new DropAnimListener(helper, view));
                            set.start();
                        }
                        if (!infiniteLoop) {
                            dropCount++;
                            if (dropCount >= 12) {
                                if (launchBrowserOnFinish) {
                                    activity.finish();
                                    activity.overridePendingTransition(0, 0);
                                    Intent intent = new Intent(context, SuperBrowserActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    stop();
                                    DropCoinView.this.setVisibility(GONE);
                                    if (activity != null) {
                                        CommonUtils.setFullScreen(activity.getWindow(), false);
                                    }
                                }
                                dropCount = 0;
                                return;
                            }
                        }
                        // Rescheduling from inside the UI-thread runnable, after this drop is
                        // added, is what keeps the loop going one drop at a time.
                        scheduleDrop(infiniteLoop);
                    }
                });
            }
        }, random.nextInt(300) + 50);
    }

    /**
     * Cancelling the Timer discards its pending task; a runnable already posted to the UI thread
     * may still run, but its scheduleDrop call returns because stopped is true. A later
     * startRotation restarts only the rotation, because stopped is never cleared.
     */
    public final void stop() {
        stopped = true;
        if (dropTimer != null) {
            dropTimer.cancel();
            dropTimer = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Resolves each resource id to a drawable in order, giving an array as long as ids.
     */
    private Drawable[] loadDrawables(int[] ids) {
        Drawable[] ret = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ret[i] = getResources().getDrawable(ids[i]);
        }
        return ret;
    }
}
