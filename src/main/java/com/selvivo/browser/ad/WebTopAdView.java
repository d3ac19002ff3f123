/*
 * A full-size native ad overlay for web pages, holding media, icon, title, body, action, label and
 * close views for other code to fill. Clicks on the overlay itself and on the close button both
 * reach onClick, but only the close button hides the overlay and resets the requested screen
 * orientation. setBannerSize fits a MediaView to the current orientation at a 191:100 ratio.
 */
package com.selvivo.browser.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.StarkNativeAd;
import unnamed.BdUtils;

public class WebTopAdView extends FrameLayout implements View.OnClickListener {

    public boolean hidden = false;

    public TextView actionView;
    public TextView titleView;
    public TextView bodyView;
    public TextView adLabelView;
    public MediaView mediaView;
    public ImageView iconView;
    public NativeAdContainer adContainer;
    public View contentView;
    public FrameLayout mediaContainer;
    public ImageView closeButton;

    /**
     * Ad object kept for callers; nothing here reads it.
     */
    public StarkNativeAd adInfo;

    public WebTopAdView(Context context) {
        super(context);
        initViews(context);
    }

    public WebTopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.browser_web_top_ad_layout, this);
        setBackgroundColor(0xcd000000);
        mediaView = findViewById(R.id.mediaview);
        iconView = findViewById(R.id.ad_icon);
        titleView = findViewById(R.id.ad_title);
        bodyView = findViewById(R.id.ad_body);
        actionView = findViewById(R.id.text_description);
        adContainer = findViewById(R.id.ad_native_container);
        contentView = findViewById(R.id.ad_content);
        adLabelView = findViewById(R.id.ad_flag);
        mediaContainer = findViewById(R.id.ad_media_container);
        closeButton = findViewById(R.id.top_ad_close_btn);
        closeButton.setOnClickListener(this);
        // Registering a listener makes the overlay clickable, so taps on its background are
        // consumed instead of reaching the views beneath it; onClick ignores them.
        setOnClickListener(this);
    }

    public void setBannerSize(MediaView iv) {
        // Uses the application context for density, display size and orientation. The MediaView
        // must sit in a RelativeLayout, because its layout params are cast to
        // RelativeLayout.LayoutParams.
        int margin = BdUtils.dpToPx(SuperBrowserApplication.appContext, 32);
        // 宽高比是191：100
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        Configuration configuration = SuperBrowserApplication.appContext.getResources().getConfiguration();
        int width = 0;
        // The width is the display width in portrait or the display height in landscape, minus 32
        // dp on each side. The height is width / 1.91, truncated. Example: 1080 px at density 3
        // gives 1080 - 192 = 888, and a height of 464.
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            width = BdUtils.getDisplayWidth(SuperBrowserApplication.appContext) - margin * 2;
        }else{
            width = BdUtils.getDisplayHeight(SuperBrowserApplication.appContext) - margin * 2;
        }
        params.width = width;
        params.height = (int) ((width) / (191.0 / 100.0));

        iv.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Hides the overlay. When it is hosted in an Activity, it also sets the requested
        // orientation back to unspecified, which returns the choice to the system.
        if (v.getId() == R.id.top_ad_close_btn) {
            setVisibility(GONE);
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

}
