package com.selvivo.browser.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ToastUtils;

/**
 * One-line strip under the address bar that shows the top ad's title and scrolls it like a
 * marquee: the title slides out to the left, comes back in from the right, and so on until the
 * scroll is stopped. The browser screen slides the strip itself in and out through its top margin.
 */
public class WebTopAdTip extends LinearLayout {

    /** Scroll-out finished: bring the title back in from the right unless stopped. */
    public static final class ScrollOutListener extends AnimatorListenerAdapter {
        final WebTopAdTip tip;

        public ScrollOutListener(WebTopAdTip tip) {
            this.tip = tip;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (!tip.stopped && tip.scrollInAnimator != null) {
                tip.scrollInAnimator.start();
            }
        }
    }

    /** Scroll-in finished: after a pause, scroll the title out again unless stopped. */
    public static final class ScrollInListener extends AnimatorListenerAdapter {
        final WebTopAdTip tip;

        public ScrollInListener(WebTopAdTip tip) {
            this.tip = tip;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (!tip.stopped && tip.scrollOutAnimator != null) {
                tip.scrollOutAnimator.setStartDelay(1000);
                tip.scrollOutAnimator.start();
            }
        }
    }

    public Context context;
    public TextView titleView;
    /** 0 once an ad title is set; -1 while the strip holds no ad. */
    public int state = -1;
    public int textWidth;
    public boolean stopped = true;
    public ObjectAnimator scrollOutAnimator;
    public ObjectAnimator scrollInAnimator;
    private boolean nightMode;

    public WebTopAdTip(Context context) {
        super(context);
        init(context);
    }

    public WebTopAdTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ToastUtils.dpToPx(context, 24.0f);
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(null);
        titleView.setHorizontallyScrolling(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, ToastUtils.dpToPx(context, 32.0f)));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        applyTheme(false);
    }

    /** Width in pixels of the title as drawn, 0 when there is none. */
    public final int getTextWidth() {
        CharSequence text = titleView.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return (int) titleView.getPaint().measureText(text.toString());
    }

    public final void applyTheme(boolean nightMode) {
        this.nightMode = nightMode;
        setBackgroundColor(nightMode ? 0xFF262626 : 0xFFF2F2F2);
        titleView.setTextColor(nightMode ? 0xFF8A8A8A : 0xFF333333);
    }

    public final void setNightMode(boolean nightMode) {
        if (this.nightMode != nightMode) {
            applyTheme(nightMode);
        }
    }

    /** Stops the marquee where it is. */
    public final void cancel() {
        stopped = true;
        if (scrollOutAnimator != null) {
            scrollOutAnimator.cancel();
        }
        if (scrollInAnimator != null) {
            scrollInAnimator.cancel();
        }
    }

    /** Stops the marquee and puts the title back at its start. */
    public final void reset() {
        cancel();
        titleView.setTranslationX(0.0f);
    }

    public final void hide() {
        reset();
        setVisibility(GONE);
    }

    /** Drops the ad: no title, no animators. */
    public final void dismiss() {
        reset();
        titleView.setText("");
        state = -1;
        scrollOutAnimator = null;
        scrollInAnimator = null;
    }
}
