/*
 * First-run guide screen: it records that the guide has been shown, displays two image banners,
 * and opens the millionaire screen when the user taps enter or skip or presses back. A stats event
 * is logged on each exit and each time the screen resumes.
 */
package com.selvivo.browser.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.selvivo.browser.R;
import com.selvivo.millionaire.MillionAireActivity;

import unnamed.BannerSize;
import unnamed.PrefsHelper;
import unnamed.StatsReporter;

public class GuideActivity extends Activity {
    private static final String TAG = "GuideActivity";
    Context context;

    private BGABanner topBanner;
    private BGABanner bottomBanner;

    /**
     * Finishes the calling activity after starting the guide, so the caller does not stay beneath
     * it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Clearing this preference at creation marks the guide as seen before any user action.
        PrefsHelper.putBoolean(this, "sp_key_should_show_guide_view", false);
        setContentView(R.layout.activity_guide);

        topBanner = (BGABanner)findViewById(R.id.top_guide_banner);
        bottomBanner = (BGABanner)findViewById(R.id.bottom_guide_banner);
        // Enter and skip both land here: the millionaire screen opens with source tag
        // "guide_activity", with no transition animation, and the guide finishes before the click
        // is logged.
        bottomBanner.guideDelegate = new BGABanner.GuideDelegate() {
            @Override
            public final void onClickEnterOrSkip() {
                overridePendingTransition(0, 0);
                MillionAireActivity.start(context, "guide_activity");
                finish();
                StatsReporter.logClick("click_guide_activity_button_enter_or_skip");
            }
        };
        // the guide's enter and skip views both use the banner's click listener
        bottomBanner.enterView = ((Activity) bottomBanner.getContext()).findViewById(2131296519);
        bottomBanner.enterView.setOnClickListener(bottomBanner.guideClickListener);
        bottomBanner.skipView = ((Activity) bottomBanner.getContext()).findViewById(2131298161);
        bottomBanner.skipView.setOnClickListener(bottomBanner.guideClickListener);

        // Both banners share one size object and each gets three local drawables in the listed
        // order, cropped to fill.
        BannerSize size = new BannerSize(1280, 320, 640);
        topBanner.setData(size, ImageView.ScaleType.CENTER_CROP, R.drawable.top_banner_2, R.drawable.top_banner_1, R.drawable.top_banner_4);
        bottomBanner.setData(size, ImageView.ScaleType.CENTER_CROP, R.drawable.bottom_banner_3, R.drawable.bottom_banner_1, R.drawable.bottom_banner_2);
    }

    @Override
    protected void onResume() {
        super.onResume();

        topBanner.setBackgroundResource(android.R.color.white);
        StatsReporter.logNameEvent("show_event_show_guide_activity");
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; then the millionaire screen opens with the same
        // source tag as the enter and skip path, and a separate click event is logged.
        super.onBackPressed();
        overridePendingTransition(0, 0);
        MillionAireActivity.start(context, "guide_activity");
        finish();
        StatsReporter.logClick("click_guide_activity_on_back_press");
    }
}
