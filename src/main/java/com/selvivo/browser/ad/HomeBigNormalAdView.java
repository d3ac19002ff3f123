/*
 * A card that shows one large native ad. initView inflates its layout, sizes the MediaView from
 * the window width, derives expandedHeight and starts the card GONE. Once started, expandAnimator
 * grows the card's layout height from 0 to expandedHeight over 500 ms through setViewParams. Its
 * end listener then sets the final height to full or zero, depending on whether the card is
 * visible at that moment.
 */
package com.selvivo.browser.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.ToastUtils;

public class HomeBigNormalAdView extends CardView {

    private NativeAdContainer nativeAdContainer;

    private View actionView;

    private MediaView mediaView;

    private TextView subtitleView;

    private TextView titleView;

    private View mediaContainer;

    private View dividerView;

    private ValueAnimator expandAnimator;

    /**
     * Full card height: the banner image height plus 54dp. setBannerSize sets it once during
     * initView.
     */
    int expandedHeight;

    public Context context;

    public HomeBigNormalAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeBigNormalAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(2130968723, this);
        // LayoutParams here resolves to FrameLayout.LayoutParams because CardView extends
        // FrameLayout, so setViewParams takes its FrameLayout branch for these params.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = ToastUtils.dp2px(context, 12.0F);
        setLayoutParams(layoutParams);
        titleView = (TextView) findViewById(R.id.ad_home_big_title);
        subtitleView = (TextView) findViewById(R.id.ad_home_big_subtitle);
        mediaView = findViewById(R.id.ad_home_big_media_view);
        mediaContainer = findViewById(R.id.ad_home_big_ad_media_container);
        actionView = findViewById(R.id.ic_ad_native_img_container);
        dividerView = findViewById(R.id.ad_big_ad_divide_line);
        nativeAdContainer = findViewById(R.id.naviteadavie);

        // Must run after mediaView is found, because it reads that view's layout params and sets
        // expandedHeight, which the animator uses.
        setBannerSize(mediaView);
        setClipChildren(false);
        setClipToPadding(false);
        setRadius(ToastUtils.dp2px(context, 2.0F));
        // The card stays hidden until another caller makes it visible.
        setVisibility(GONE);

        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Height on each frame = expandedHeight × animated value. For example, 692 at 0.5
                // gives 346.
                float calValue = (float) valueAnimator.getAnimatedValue();
                int centerHeight = HomeBigNormalAdView.this.expandedHeight;
                setViewParams((int) (centerHeight * calValue));
            }
        });

        expandAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The final height depends on visibility at the end, so a card hidden during the
                // animation ends at 0 instead of full height.
                if (HomeBigNormalAdView.this.getVisibility() == VISIBLE)
                    setViewParams(HomeBigNormalAdView.this.expandedHeight);
                else
                    setViewParams(0);
            }
        });
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(500);
    }

    /**
     * Fits the MediaView to the window width minus a 12dp margin on each side, at a 1.9:1 aspect.
     * The cast requires a FrameLayout parent. Example: with a 1080px window and dp2px giving 36
     * and 162, width = 1008, height = (int)(1008 / 1.9) = 530, and expandedHeight = 692.
     */
    private void setBannerSize(MediaView mediaView) {
        int margin = ToastUtils.dp2px(context, 12.0F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        int width = ToastUtils.getWindowWidth(context) - margin * 2;
        int height = (int) ((float) width / 1.9);
        params.width = width;
        params.height = height;
        mediaView.setLayoutParams(params);
        expandedHeight = height + ToastUtils.dp2px(context, 54.0F);
    }

    /**
     * Only RecyclerView and FrameLayout params get the new height; other types are reapplied
     * unchanged. setLayoutParams is called in every case, which requests a new layout.
     */
    final void setViewParams(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) params).height = height;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).height = height;
        }
        setLayoutParams(params);
    }
}
