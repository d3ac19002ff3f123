/*
 * Shows a banner image that serves as the first page of the home big-card pager; its URL and
 * repeat count come from ReminderConfig. Construction inflates the layout, applies the current
 * theme, and sizes the banner to the same card height the pager uses. It also wires a click that
 * starts MillionAireActivity with source "home_banner", then starts loading the image.
 * bannerLoaded records a successful load.
 */
package com.selvivo.browser.ad;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvivo.browser.R;
import com.selvivo.millionaire.MillionAireActivity;

import unnamed.BrowserSettings;
import unnamed.BrowserUiListener;
import unnamed.ImageLoadListener;
import unnamed.ImageRequest;
import unnamed.ImageTransform;
import unnamed.NativeAdCardView;
import unnamed.ReminderConfig;
import unnamed.RoundedCornersTransformation;
import unnamed.BdUtils;
import unnamed.ViewAlphaHelper;
import unnamed.RepeatImageTarget;
import unnamed.CacheStrategy;

/**
 * 首页booking图片
 */
public class HomeMainBookingView extends FrameLayout {
    public ImageView bannerImage;

    private Context context;

    public BrowserUiListener uiController;

    /**
     * Set by the pager host through setNativeCallBack.
     */
    public NativeAdCardView.CardActionListener callBack;
    /**
     * Set to true by the image listener when the resource is ready; never reset here.
     */
    private boolean bannerLoaded = false;

    public HomeMainBookingView(Context context) {
        // Passes null attributes so that both constructors run initViews.
        this(context,null);
    }

    public void setNativeCallBack(NativeAdCardView.CardActionListener callBack) {
        this.callBack = callBack;
    }

    public HomeMainBookingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.browser_home_booking_view_layout, this);
        bannerImage = findViewById(R.id.main_banner_img_view);
        // The theme and size are applied before the image request starts.
        setBookingTheme(BrowserSettings.getInstance().nightMode);
        setBannerSize(bannerImage);
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MillionAireActivity.start(context, "home_banner");
            }
        });
        loadBanner();
    }

    public final void loadBanner() {
        // The defaults are an empty URL and a repeat count of 0.
        String bannerImageUrl = ReminderConfig.getInstance().get("millionaire.remind.banner.url", "");
        int countTime  = ReminderConfig.getInstance().getInt("millionaire.remind.banner.play.repeatCount", 0);
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setViewAlpha(bannerImage, BrowserSettings.getInstance().nightMode);
        ImageView imageView = bannerImage;
        // Skips the request when the hosting Activity is already finishing; any other context
        // always loads.
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        try {
            // Counts below -1 become 0, while -1 and higher reach RepeatImageTarget unchanged.
            if (countTime < -1) {
                countTime = 0;
            }
            // Shows image_loading_bg until the image arrives and caches the source data. It
            // applies a rounded-corner transform with radius 0 and draws through RepeatImageTarget
            // with the repeat count.
            ImageRequest.with(context)
                    .load(bannerImageUrl)
                    .placeholder(R.drawable.image_loading_bg)
                    .cacheStrategy(CacheStrategy.SOURCE)
                    .transform(new ImageTransform[]{new RoundedCornersTransformation(context, 0)})
                    .listener(new ImageLoadListener() {
                        @Override
                        public boolean onResourceReady(Object resource) {
                            // Marks the banner as loaded; a failed load leaves bannerLoaded false.
                            bannerLoaded = true;
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed() {
                            return false;
                        }
                    })
                    .into(new RepeatImageTarget(imageView, countTime));
        } catch (Exception e) {
        }
    }


    private void setBannerSize(ImageView iv) {
        // Uses the same height formula as HomeBigPageAdView.resizeLayout: (side - 20 dp) / 1.83,
        // truncated to int. The width is always the display width minus 20 dp, even in landscape.
        int margin = BdUtils.dpToPx(context, 10);
        int cardHeight = 0;
        if (BdUtils.isPortrait(context)) {
            cardHeight += (BdUtils.getDisplayWidth(context) - margin * 2) / (1.83);
        } else {
            cardHeight += (BdUtils.getDisplayHeight(context) - margin * 2) / (1.83);
        }

        ViewGroup.LayoutParams params = new LayoutParams(BdUtils.getDisplayWidth(context) - margin * 2, cardHeight);

        iv.setLayoutParams(params);
    }


    public void setIUiControllerListener(BrowserUiListener iBaseUiControllerCallback) {
        this.uiController = iBaseUiControllerCallback;
    }

    /**
     * Takes the night-mode flag as an argument, so callers can apply either theme. It sets both
     * the background colour resource and the image alpha.
     */
    public void setBookingTheme(boolean nightMode) {
        if (nightMode) {
            bannerImage.setBackgroundColor(ContextCompat.getColor(context, R.color.browser_view_background_night));
        } else {
            bannerImage.setBackgroundColor(ContextCompat.getColor(context, R.color.game_center_background));
        }
        ViewAlphaHelper.getInstance(context);
        ViewAlphaHelper.setViewAlpha(bannerImage, nightMode);
    }

}
