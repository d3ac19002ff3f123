/*
 * Runs a privacy-consent splash: showLayout inflates the splash layout into the activity, and
 * setIntent then binds a SplashAnimator to it, so showLayout must run first. When the window first
 * gains focus, Lollipop and later play a circular reveal and a background fade to white before the
 * logo, title and intro slide in; older versions slide them in at once. The end of the intro
 * animation reaches onSplashEnd, which posts message 2 to this class's handler; handling it
 * reveals the terms and privacy links and the agree button. Pressing that button calls onAgree,
 * which starts the next screen and finishes this activity.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fantasy.guide.view.RainbowTextView;

@SuppressLint("LongLogTag")
public final class PrivacyGuide extends BaseGuide implements SplashAnimator.SplashEndListener, Handler.Callback,
        View.OnClickListener {

    private Handler handler;
    private SplashAnimator splashAnimator;
    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long lastBackTime;

    public PrivacyGuide(Activity activity) {
        super(activity);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);

        // Messages sent here are handled by this class's handleMessage.
        handler = new Handler(PrivacyGuide.this);
        splashAnimator = new SplashAnimator(this);
        splashAnimator.rainbowEnabled = false;
        splashAnimator.useFixedOffset = true;
        // Initial slide distance of 100 dp, later capped to the computed top margin.
        splashAnimator.offset = DensityUtils.dpToPx(splashAnimator.context, 100.0F);
        splashAnimator.listener = this;

        final SplashAnimator splash = this.splashAnimator;
        final GuideConfig.PageInfo pageInfo = GuideConfig.getInstance().getPageInfo();

        splash.rootView = splash.container.findViewById(R.id.layout_root_view);
        splash.logoView = (ImageView) splash.container.findViewById(R.id.img_product_logo);
        splash.titleView = (TextView) splash.container.findViewById(R.id.tv_product_title);
        splash.introView = (RainbowTextView) splash.container.findViewById(R.id.tv_simple_intro);

        if (pageInfo != null) {
            splash.logoView.setImageResource(pageInfo.logoRes);
            splash.titleView.setText(NetworkUtils.getAppName(splash.context));
            splash.introView.setText(pageInfo.introText);
        }

        RainbowTextView introView = splash.introView;
        boolean rainbowEnabled = splash.rainbowEnabled;
        if (introView.rainbowEnabled != rainbowEnabled) {
            introView.rainbowEnabled = rainbowEnabled;
            introView.updateRainbow();
        }

        final View topLayout = splash.container.findViewById(R.id.fanSplashTopLayout);
        // The sizes need layout, so the margin is computed in the first global layout pass.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed at once so the margin is computed only for the first layout.
                topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int rootHeight = splash.rootView.getHeight();
                int topHeight = topLayout.getHeight();
                int titleTop = splash.titleView.getTop();
                int titleHeight = splash.titleView.getHeight();

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
                int margin = 0;
                if (splash.useFixedOffset) {
                    // With the fixed offset, e.g. root 1600 and top layout 400 give 800 - 200 -
                    // 400 = 200; negative results clamp to 0.
                    margin = Math.max(0, rootHeight / 2 - topHeight / 2 - topHeight);
                } else {
                    // Centers the title: e.g. root 1600, top layout 400, title top 300 and height
                    // 100 give 600 - 150 = 450.
                    int expectedTop = rootHeight / 2 - topHeight / 2;
                    int currentTop = titleTop + titleHeight / 2 - topHeight / 2;
                    margin = Math.max(0, expectedTop - currentTop);
                }
                layoutParams.topMargin = margin;
                topLayout.setLayoutParams(layoutParams);

                // Keeps the slide no longer than the margin, e.g. 300 px is capped to 200.
                if (splash.offset > margin) {
                    splash.offset = margin;
                }

                // Hidden until showLogo, showTitle and showIntro make each one visible as its
                // animation starts.
                splash.logoView.setVisibility(View.INVISIBLE);
                splash.titleView.setVisibility(View.INVISIBLE);
                splash.introView.setVisibility(View.INVISIBLE);
            }
        });

        // The animator's own handler, used only when it has no listener; this guide sets one.
        splash.handler = new Handler(splash);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops delayed messages, such as a pending message 2, so nothing runs against a destroyed
        // activity; both handlers are null if setIntent was never called.
        if (splashAnimator != null) {
            if (splashAnimator.handler != null) {
                splashAnimator.handler.removeCallbacksAndMessages(null);
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showLayout() {
        // Inflated without a parent and stored in view, where SplashAnimator and handleMessage
        // look up the children.
        view = LayoutInflater.from(activity).inflate(R.layout.splash_layout, null);
        activity.setContentView(view);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (hasFocus && splashAnimator != null) {
            final SplashAnimator splash = this.splashAnimator;
            // The flag is set as soon as the sequence starts, so later focus gains, even
            // mid-animation, do not replay it.
            if (!splash.animated) {
                if (SplashAnimator.hasLollipop) {
                    // circular reveal
                    int height = splash.rootView.getHeight();
                    int width = splash.rootView.getWidth();
                    int radius = Math.max(width, height);
                    final int cx = width / 2;
                    final int cy = height / 2;
                    // Starts in the button color, which the following background animation fades
                    // to white.
                    splash.rootView.setBackgroundColor(ContextCompat.getColor(splash.context,
                            R.color.btn_normal_color));
                    // Reveals from the center out to max(width, height) + cy; e.g. 1080 by 1920
                    // gives 1920 + 960 = 2880, well past the corners.
                    Animator animator =
                            ViewAnimationUtils.createCircularReveal(splash.rootView, cx, cy, 0, radius + cy);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(1100);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // start background color animation
                            final BackgroundColorAnimation backgroundColorAnimation =
                                    new BackgroundColorAnimation();
                            backgroundColorAnimation
                                    .setInterpolator(new AccelerateDecelerateInterpolator());
                            // The reveal and this fade each take 1100 ms, so the logo, title and
                            // intro start about 2.2 s after focus.
                            backgroundColorAnimation.duration = 1100;
                            backgroundColorAnimation.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    splash.showLogo();
                                    splash.showTitle();
                                    splash.showIntro();
                                }
                            }).startAnimation(splash.rootView);
                        }
                    });
                    animator.start();
                } else {
                    splash.showLogo();
                    splash.showTitle();
                    splash.showIntro();
                }
                splash.animated = true;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            // 展示隐私条款链接
            TextView privacyView = (TextView) view.findViewById(R.id.tv_privacy_content);
            privacyView.setVisibility(View.VISIBLE);

            // Each call resets GuideConfig and builds a query URL from the package name, country,
            // language, version code and the given type.
            String termUrl = buildPolicyUrl(context, "9");
            String privacyUrl = buildPolicyUrl(context, "7");
            String url = context.getString(R.string.user_terms_n_privacy_link);
            privacyView.setText(TermsLinkBuilder.build(activity.getApplicationContext(), url,
                    new String[] { termUrl, privacyUrl }, null));
            // Needed for clickable spans in the text to respond to taps.
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());

            // logo icon、app_name和app_intro向上恢复原位
            AnimatorSet animatorSet = new AnimatorSet();
            View logoView = view.findViewById(R.id.img_product_logo);
            View titleView = view.findViewById(R.id.tv_product_title);
            View descView = view.findViewById(R.id.tv_simple_intro);
            // Stays 0 without an animator, so the views then animate from 0 to 0 and stay in
            // place.
            int offsetY = 0;
            if (splashAnimator != null) {
                offsetY = splashAnimator.offset;
            }
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(logoView, "translationY", offsetY, 0f),
                    ObjectAnimator.ofFloat(titleView, "translationY", offsetY, 0f),
                    ObjectAnimator.ofFloat(descView, "translationY", offsetY, 0f));
            animatorSet.setDuration(300);
            animatorSet.start();

            // “隐私条款”向上恢复原位
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(privacyView, "translationY", offsetY, 0),
                    ObjectAnimator.ofFloat(privacyView, "alpha", 0f, 1f));
            // Start delays of 0, 100 and 120 ms stagger the three groups, each running 300 ms.
            animatorSet.setStartDelay(100);
            animatorSet.setDuration(300);
            animatorSet.start();

            // 按钮向上恢复原位
            View contentView = view.findViewById(R.id.llSplashBottom);
            // Made transparent before becoming visible so the bottom area does not flash during
            // its 120 ms start delay.
            contentView.setAlpha(0f);
            contentView.setVisibility(View.VISIBLE);
            View agreeView = view.findViewById(R.id.btn_start);
            agreeView.setOnClickListener(this);
            agreeView.setVisibility(View.VISIBLE);
            animatorSet = new AnimatorSet();
            // The bottom area slides half as far, e.g. offset 200 starts it at 100; integer
            // division drops an odd half.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(contentView, "translationY", offsetY / 2, 0f),
                    ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f));
            animatorSet.setStartDelay(120);
            animatorSet.setDuration(300);
            animatorSet.start();

        }
        // False lets the Handler's own handleMessage run too, which does nothing for a plain
        // Handler.
        return false;
    }

    @Override
    public void onSplashEnd() {
        // Waits 200 ms after the intro ends before revealing the links and the button.
        handler.sendEmptyMessageDelayed(2, 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // user has agreed, do your job
            onAgree();
        }
    }

    @Override
    public boolean handleBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // A second press within 1000 ms returns true, e.g. presses at 5000 and 5600 ms. The time
        // is not updated on that path, so a later press still compares against the press that
        // showed the toast.
        if (currentTimeMillis - lastBackTime < 1000) {
            return true;
        }
        lastBackTime = currentTimeMillis;
        // The first press, or one outside the window, shows the toast and returns false.
        Toast.makeText(activity, R.string.fanBackAgainToExit, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public String getType() {
        // Event category that onAgree and the other tracking calls log under.
        return "privacy_c";
    }

}
