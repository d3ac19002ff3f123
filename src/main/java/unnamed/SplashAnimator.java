/*
 * Animates a splash screen's logo, title and intro: the title and intro fade in while sliding up
 * from below their parent and stop offset pixels below their layout positions, and the logo uses
 * SlideAnimation with the same offset. The package-private view and setting fields are filled by
 * the owning guide before showLogo, showTitle and showIntro run. When the intro animation ends it
 * calls listener.onSplashEnd if one is set; otherwise it starts the rainbow effect when enabled
 * and posts message 1, which, if the guide has skipGuide set, starts the next activity and
 * finishes the current one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantasy.guide.view.RainbowTextView;

@SuppressLint("LongLogTag")
public final class SplashAnimator implements Handler.Callback {

    static final boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public interface SplashEndListener {
        void onSplashEnd();
    }

    Context context;
    View container;
    Handler handler;
    SplashEndListener listener;
    View rootView;
    ImageView logoView;
    TextView titleView;
    RainbowTextView introView;
    boolean rainbowEnabled = true;
    boolean animated;
    boolean useFixedOffset;
    int offset;

    private BaseGuide guide;

    public SplashAnimator(BaseGuide guide) {
        // Captures guide.view now, so the guide's layout must already be inflated.
        this.context = guide.context;
        this.container = guide.view;
        this.guide = guide;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            if (guide.skipGuide) {
                BaseGuide.startNextActivity(guide.activity);
                guide.activity.finish();
            }
        }
        // Every message is reported handled, including unknown ones.
        return true;
    }

    final void showLogo() {
        logoView.setVisibility(View.VISIBLE);

        ViewAnimation animation = new SlideAnimation(offset).setInterpolator(new SplashInterpolator());
        animation.duration = 800;
        animation.startAnimation(logoView);
    }

    final void showTitle() {
        titleView.setVisibility(View.VISIBLE);

        ViewAnimation animation = new FadeSlideAnimation(offset).setInterpolator(new SplashInterpolator());
        animation.duration = 800;
        animation.startAnimation(titleView);
    }

    final void showIntro() {
        introView.setVisibility(View.VISIBLE);
        ViewAnimation introAnimation = new FadeSlideAnimation(offset).setInterpolator(new SplashInterpolator());
        // Longest of the three durations, so when all start together its end listener fires after
        // the logo and title have settled.
        introAnimation.duration = 1000;
        introAnimation.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onSplashEnd();
                } else {
                    if (rainbowEnabled) {
                        RainbowTextView view = introView;
                        view.animating = true;
                        view.invalidate();
                    }
                    // Needs handler to be set whenever no listener is attached.
                    handler.sendEmptyMessageDelayed(1, 1200);
                }
            }
        }).startAnimation(introView);
    }
}
