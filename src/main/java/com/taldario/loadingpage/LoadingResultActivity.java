package com.taldario.loadingpage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.selvivo.browser.R;
import unnamed.InterstitialAd;
import unnamed.StarkNativeAd;

/**
 * Base of the loading result pages (battery and booster). It holds the result views, the ads and
 * the animators the pages share, and inflates the ad or the plain result into the page's stubs.
 * The battery page and the booster page name these members differently; each uses its own set.
 */
public class LoadingResultActivity extends Activity {
    protected Context context;

    protected TextView okButton;

    // battery page
    protected ViewStub adRootViewStub;
    protected ViewStub bannerAdRootViewStub;
    protected StarkNativeAd nativeAd;
    protected View adContainer;
    protected InterstitialAd animationEndInterstitial;
    protected InterstitialAd pendingInterstitial;
    protected boolean adShown;
    protected AnimatorSet animatorSet;
    protected AnimatorSet adsAnimatorSet;
    protected ObjectAnimator fadeInAnimator;

    // booster page
    protected ViewStub adsViewStub;
    protected ViewStub bannerAdsViewStub;
    protected StarkNativeAd resultNativeAd;
    protected View nativeAdView;
    protected InterstitialAd animEndInterstitialAd;
    protected InterstitialAd resultInterstitialAd;
    protected boolean interstitialShown;
    protected AnimatorSet fadeAnimatorSet;
    protected AnimatorSet adsShowAnimatorSet;
    protected ObjectAnimator adsFadeAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /** Battery page: shows {@link #nativeAd} in the ad stub. */
    protected void showAdView() {
        adContainer = inflateAd(adRootViewStub, nativeAd);
    }

    /** Battery page: shows the plain result instead of an ad. */
    protected void showResultContent() {
        inflatePlain(bannerAdRootViewStub);
    }

    /** Booster page: shows {@link #resultNativeAd} in the ad stub. */
    protected void showNativeAdLayout() {
        nativeAdView = inflateAd(adsViewStub, resultNativeAd);
    }

    /** Booster page: shows the plain result instead of an ad. */
    protected void showDefaultLayout() {
        inflatePlain(bannerAdsViewStub);
    }

    /**
     * Inflates the stub and fills the ad's title, body and call to action. Returns the inflated
     * view, which the page registers with the ad once its slide-in ends; null without a stub or ad.
     */
    private View inflateAd(final ViewStub stub, final StarkNativeAd ad) {
        if (stub == null || ad == null) {
            return null;
        }
        View adView = stub.inflate();
        if (ad.getAdData() != null) {
            setText(adView, R.id.ad_title_text, ad.getAdData().title);
            setText(adView, R.id.ad_body_text, ad.getAdData().text);
            setText(adView, R.id.ad_call_to_action_text, ad.getAdData().callToAction);
        }
        return adView;
    }

    private static void inflatePlain(final ViewStub stub) {
        if (stub != null) {
            stub.setVisibility(View.VISIBLE);
        }
    }

    private static void setText(final View root, final int id, final String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }
}
