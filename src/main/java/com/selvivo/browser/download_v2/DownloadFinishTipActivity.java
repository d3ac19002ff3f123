/*
 * Shows a card for a finished download. A cached native ad appears below it when DownloadAdManager
 * holds one that has not expired and has ad data. onCreate reads the file title from the launching
 * intent, binds and styles the card, then picks one of two layouts: an ad panel wired through
 * AdViewBinder, or a bottom-anchored card that slides in with the ad frame removed. The activity
 * finishes when the close button, the card or the ad is tapped. The ad-click listener sits on the
 * shared DownloadAdManager instance, so onDestroy clears it, but only if it is still this
 * activity's listener.
 */
package com.selvivo.browser.download_v2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.download.DownloadCompletedNotifyView;

import org.galvalor.stark.nativeads.NativeAdContainer;
import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.AdViewBinder;
import unnamed.AssetReader;
import unnamed.BrightnessUtils;
import unnamed.DownloadAdManager;
import unnamed.DownloadNotifyClickCallback;
import unnamed.StarkNativeAd;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;

public class DownloadFinishTipActivity extends Activity implements View.OnClickListener {

    private TextView adBodyText;
    private TextView adCallToActionText;
    private TextView adTitleText;
    private MediaView adMediaView;
    private FrameLayout adFrameLayout;
    private LinearLayout adContainerLayout;
    private DownloadCompletedNotifyView notifyView;
    private ImageView closeButton;
    private LinearLayout actionLayout;
    private NativeAdContainer nativeAdContainer;
    /**
     * Kept as a field so onDestroy can compare it by identity with whatever listener the shared
     * manager holds at that point.
     */
    private DownloadAdManager.OnAdClickListener adClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_finish_tip);
        adBodyText = (TextView) findViewById(R.id.ad_body_text);
        adMediaView = (MediaView) findViewById(R.id.ad_media_view);
        adTitleText = (TextView) findViewById(R.id.ad_title_text);
        adContainerLayout = findViewById(R.id.ll_ad_video_container);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        notifyView = findViewById(R.id.download_notify_view);
        // Restyles the card's action view with this screen's own text colour and background.
        notifyView.actionView.setTextColor(notifyView.getContext().getResources().getColor(R.color.download_notify_action_text));
        notifyView.actionView.setBackgroundResource(R.drawable.download_notify_action_bg);
        // Tapping the notification card closes the screen.
        notifyView.setDownloadNotifyClickCallback(new DownloadNotifyClickCallback() {
            @Override
            public void onNotifyClick() {
                finish();
            }
        });
        adCallToActionText = (TextView) findViewById(R.id.ad_call_to_action_text);
        adFrameLayout = (FrameLayout) findViewById(R.id.fl_ad_media_normal_container);
        closeButton = (ImageView) findViewById(R.id.close_ad);
        actionLayout = findViewById(R.id.ll_download_action_layout);
        closeButton.setOnClickListener(this);
        // One title string feeds both the card's label and DownloadController.getFileType, so the
        // file type shown is derived from this title.
        String title = getIntent().getStringExtra("extra_download_title");
        notifyView.bindFile(AssetReader.from(this), title, DownloadController.getFileType(title));
        notifyView.setBackgroundColor(Color.WHITE);
        adFrameLayout.setBackgroundColor(Color.WHITE);
        adContainerLayout.setBackgroundColor(Color.WHITE);
        if (nativeAdContainer != null) {
            nativeAdContainer.setBackgroundResource(R.color.domestic_download_notify_bg);
        }

        notifyView.applyTheme(false);
        closeButton.setBackgroundResource(R.drawable.ad_corner_close_bg_light);
        BrightnessUtils.setImageViewTheme(closeButton, false);

        // An expired ad is treated as if there were none
        DownloadAdManager adManager = DownloadAdManager.getInstance(this);
        StarkNativeAd nativeAd;
        if (adManager.nativeAd != null && adManager.nativeAd.isExpired()) {
            nativeAd = null;
        } else {
            nativeAd = adManager.nativeAd;
        }
        // The ad layout is used only when an unexpired ad exists and it carries data; a null from
        // getAdData falls through to the no-ad layout.
        if (nativeAd != null && nativeAd.getAdData() != null) {
            adClickListener = new DownloadAdManager.OnAdClickListener() {
                @Override
                public void onAdClicked() {
                    finish();
                }
            };
            // Registering on the singleton means an ad click anywhere through the manager finishes
            // this activity; this replaces any listener set earlier.
            DownloadAdManager.getInstance(this).adClickListener = adClickListener;
            adContainerLayout.setVisibility(View.VISIBLE);
            int screenWidth = ToastUtils.getScreenWidth(this);
            // Height keeps a 1.91:1 aspect over the screen width less 24dp. For example, a 1080px
            // screen at density 3 gives (1080 − 72) / 1.91 ≈ 527.7, cast down to 527px. The width
            // passed to the params is still the full screen width.
            int adMediaViewHeight = (int) ((screenWidth - ToastUtils.dpToPx(this, 24.0f)) / 1.91);
            LinearLayout.LayoutParams adMediaViewParams = new LinearLayout.LayoutParams(screenWidth, adMediaViewHeight, 1.0f);
            adMediaView.setLayoutParams(adMediaViewParams);
            adTitleText.setText(nativeAd.getAdData().title);
            adBodyText.setText(nativeAd.getAdData().text);
            adCallToActionText.setText(nativeAd.getAdData().callToAction);


            // Maps each layout id to its ad asset so that prepare can attach the ad to these views
            // inside nativeAdContainer.
            AdViewBinder.Builder builder = new AdViewBinder.Builder(nativeAdContainer);
            builder.bodyTextId = R.id.ad_body_text;
            builder.mediaViewId = R.id.ad_media_view;
            builder.iconImageId = R.id.ad_icon_image;
            builder.titleId = R.id.ad_title_text;
            builder.callToActionId = R.id.ad_call_to_action_text;
            nativeAd.prepare(builder.build());
        } else {
            // No-ad path: the card is pinned to the bottom at full width with zero side margins
            // and slides up into view, and the ad frame is removed from layout with GONE.
            actionLayout.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            notifyView.setLayoutParams(params);
            Animation inLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
            notifyView.startAnimation(inLeft);
            adFrameLayout.setVisibility(View.GONE);
        }
        ThemeHelper.getInstance(this).applyStatusBar(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is given this listener, so close_ad is the sole case handled.
        switch (v.getId()) {
            case R.id.close_ad:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadAdManager adManager = DownloadAdManager.getInstance(this);
        // The identity check stops this instance from wiping out a listener that a later instance
        // of this screen has already put on the manager.
        if (adClickListener != null && adManager.adClickListener == adClickListener) {
            adManager.adClickListener = null;
        }
    }

}
