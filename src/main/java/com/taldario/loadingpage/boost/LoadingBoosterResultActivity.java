/*
 * Runs the result screen shown after a memory boost. onCreate binds the views and prepares a
 * native ad and an animation-end interstitial on shared singleton loaders. It also schedules the
 * boost view's finish flag and starts a process clear when the boost cooldown has passed. When
 * BoosterAnimView reports detection through onDetected, the activity either shows the loaded
 * interstitial, with the result animation deferred to its close callback, or plays
 * playResultAnimation at once. That animation fades the result in, preloads the back-press
 * interstitial, and then shows a cached native ad or a default layout with an OK button. onDestroy
 * detaches this activity's listeners and callbacks from LoadingBoosterNativeLoader,
 * AnimationEndInterstitialLoader and ResultInterstitialLoader, and clears pending handler work.
 */
package com.taldario.loadingpage.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.taldario.common.view.TempMeteorView;
import com.taldario.loadingpage.LoadingResultActivity;
import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.InterstitialAdLoader;
import unnamed.NativeAdLoader;
import unnamed.NativeRequestOptions;
import unnamed.AdCloseCallback;
import unnamed.AnimationEndInterstitialLoader;
import unnamed.AnimationEndInterstitialLoadListener;
import unnamed.LockerAnalytics;
import unnamed.DimensionUtils;
import unnamed.DrawableTintUtils;
import unnamed.InterstitialAd;
import unnamed.InterstitialAdListener;
import unnamed.AdCacheLoader;
import unnamed.LoadingAnimEndInterstitialProp;
import unnamed.LoadingBoosterNativeLoader;
import unnamed.LoadingBoosterNativeLoadListener;
import unnamed.LoadingBoosterNativeEventListener;
import unnamed.LoadingNativeProp;
import unnamed.LoadingResultInterstitialProp;
import unnamed.LockerAdPrefs;
import unnamed.LockerParamProp;
import unnamed.StarkNativeAd;
import unnamed.LockerPrefs;
import unnamed.ProcessCleaner;
import unnamed.ResultInterstitialLoader;
import unnamed.ResultInterstitialLoadListener;
import unnamed.SmartLockerSdk;

/**
 * Handles its own clicks for the back icon, close button and OK button, and receives the boost
 * view's detection callback that drives the switch to the result screen.
 */
public class LoadingBoosterResultActivity extends LoadingResultActivity implements View.OnClickListener, BoosterAnimView.BoosterAnimDetectionListener {
    private LinearLayout titleLayout;
    private RelativeLayout resultLayout;
    private FrameLayout boosterTop;
    private TextView titleText;

    private TempMeteorView meteorView;
    /**
     * Receives the totalRam value reported by WeakActivityListener.onCleared once the process
     * clear finishes.
     */
    private long resultTime = 0;
    private FrameLayout boosterLayout;
    BoosterAnimView boosterAnimView;
    private ImageView backIcon;
    private ImageView closeButton;
    private ImageView resultIcon;

    /**
     * Created with the activity, so posted runnables run on that thread's looper; onDestroy
     * removes every pending callback, including the delayed finish flag and the delayed result
     * interstitial.
     */
    private Handler handler = new Handler();

    //位于结果页的广告
    private FrameLayout adsLayout;

    /**
     * Assigned by onBoostClear; WeakActivityListener stops it through this field once clearing
     * reports back.
     */
    private ProcessCleaner processClearer;
    /**
     * Taken from SmartLockerSdk in onCreate and may be null, so releaseAndDismiss checks it before
     * calling onDone.
     */
    private SmartLockerSdk.Callback memoryCleaner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_loading_booster);

        LockerAnalytics.logShow("smart_locker", "sl_boost_result_ui");

        titleLayout = (LinearLayout) findViewById(R.id.booster_title_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        meteorView = (TempMeteorView) findViewById(R.id.boost_result_meteor);
        boosterLayout = (FrameLayout) findViewById(R.id.booster_layout);
        boosterAnimView = (BoosterAnimView) findViewById(R.id.booster_view);

        backIcon = (ImageView) findViewById(R.id.back_icon);
        boosterTop = (FrameLayout) findViewById(R.id.booster_top);
        closeButton = (ImageView) findViewById(R.id.button_close);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        adsViewStub = (ViewStub)findViewById(R.id.ad_root_viewstub);
        bannerAdsViewStub = (ViewStub)findViewById(R.id.banner_ad_root_viewstub);
        okButton = (TextView) findViewById(R.id.ok_button);

        titleText.setText(getResources().getString(R.string.loading_page_booster_title));

        adsLayout = (FrameLayout) findViewById(R.id.ads_layout);

        backIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Without this registration onDetected is never invoked, and neither the interstitial nor
        // the result animation would start.
        boosterAnimView.setBoosterAnimDetectionListener(this);

        //调换返回键的箭头图标
        if (DimensionUtils.isRtl()) {
            backIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_right));
        } else {
            backIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_back));
        }

        memoryCleaner = SmartLockerSdk.getCallback();

        //显示结果图标
        Drawable tickIcon = ContextCompat.getDrawable(context, R.drawable.locker_loading_tick);
        tickIcon = DrawableTintUtils.wrap(tickIcon);
        DrawableTintUtils.setTint(tickIcon, ContextCompat.getColor(context, R.color.sl_blue));

        resultIcon.setImageDrawable(tickIcon);

        Log.i("LoadingBoosterActivity", "requestForNativeAds: ");
        final LoadingBoosterNativeLoader loader = LoadingBoosterNativeLoader.getInstance(context);
        // init ad
        if (loader.adCache == null) {
            loader.adCache = new ArrayList<>();
        }
        // The first cached entry becomes the loader's current ad; the branches below judge whether
        // it is still usable.
        if (loader.adCache.size() > 0) {
            loader.nativeAd = loader.adCache.get(0);
        }

        /** load native ad */
        if (!LoadingNativeProp.getInstance(loader.appContext).isAdEnabled(1)) {
            Log.d("LoadingBoosterAdLoader", "开关关闭");
        } else if(loader.nativeAd == null || loader.nativeAd.isRecycled() || loader.nativeAd.isExpired() || loader.nativeAd.isImpressed()){
            long currentTime = System.currentTimeMillis();
            long lastLoadTime = LockerAdPrefs.getLong(loader.appContext, "key_ad_booster_native");
            long interval = LoadingNativeProp.getInstance(loader.appContext).getAdIntervalMillis(1);
            // Throttle: a load is skipped only when now is after the last load time and within the
            // interval. Example: interval 60000 and last load 20000 ms ago gives skip. A stored
            // time later than now fails the first test and lets the load proceed.
            if(currentTime > lastLoadTime && currentTime - lastLoadTime <= interval) {
                Log.d("LoadingBoosterAdLoader","preload() returned: Not match condition" );
            } else if (loader.adLoader != null && loader.adLoader.isLoading()) {
                Log.d("LoadingBoosterAdLoader","preload() returned: isLoading" );
            } else {
                Log.d("LoadingBoosterAdLoader","落地页加速广告请求一个新的广告");

                final String placement = LoadingNativeProp.getInstance(loader.appContext).getAdStrategy(1);
                long requestTimeout = LoadingNativeProp.getInstance(loader.appContext).getAdTimeOutMillis(1);
                long bestWaitTime = LoadingNativeProp
                        .getInstance(loader.appContext).getAdBestWaitMillis(1);
                boolean isParallel = LoadingNativeProp.getInstance(loader.appContext).isAdRequestType(1);
                String expireStrategy = LoadingNativeProp.getInstance(loader.appContext).getAdExpireStrategy(1);
                Log.d("LoadingBoosterAdLoader","落地页加速广告超时时间 = " + requestTimeout);
                Log.d("LoadingBoosterAdLoader","落地页加速广告最佳等待时间 = " + bestWaitTime);
                Log.d("LoadingBoosterAdLoader","落地页加速广告是否并行 = " + isParallel);
                Log.d("LoadingBoosterAdLoader","落地页加速广告源过期时间策略 = " + expireStrategy);
                // The old loader and ad are detached from their listeners before being destroyed,
                // so late callbacks from them cannot reach the shared loader after it is replaced.
                if (loader.adLoader != null) {
                    loader.adLoader.setAdListener(null);
                    loader.adLoader.destroy();
                }
                if (loader.nativeAd != null) {
                    loader.nativeAd.setAdListener((StarkNativeAd.NativeAdListener) null);
                    loader.nativeAd.destroy();
                }

                // The placement strategy and timeout go on the loader builder, while the parallel
                // flag, best-wait time and expire strategy go into the request options it carries.
                NativeAdLoader.AdLoaderBuilder loaderBuilder = new NativeAdLoader.AdLoaderBuilder(loader.appContext, loader.adTag)
                        .setStrategy(placement, requestTimeout);
                NativeRequestOptions.AdRequestBuilder requestBuilder = new NativeRequestOptions.AdRequestBuilder();
                requestBuilder.isParallel = isParallel;
                requestBuilder.bestWaitMillis = bestWaitTime;
                loader.adLoader = loaderBuilder.setAdRequest(requestBuilder.setExpireStrategy(expireStrategy).build())
                        .build();

                // The listener is bound to the shared loader rather than to this activity, so load
                // results are handled by the loader object that outlives the activity.
                loader.adLoader.setAdListener(new LoadingBoosterNativeLoadListener(loader));

                loader.adLoader.load();
                // Recorded after starting the load; the throttle check above reads this key on the
                // next onCreate.
                LockerAdPrefs.putLong(loader.appContext, "key_ad_booster_native", System.currentTimeMillis());
            }

        } else {
            Log.d("LoadingBoosterAdLoader","getCacheNative: 仍然使用缓存广告");
        }

        /** interstitial ad */
        final AnimationEndInterstitialLoader closeInterstitialLoader = AnimationEndInterstitialLoader.getInstance(context);
        AdCloseCallback closeListener = new AdCloseCallback(){
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (ad != null) {
                    animEndInterstitialAd = ad;
                }
                Log.d("LoadingBoosterActivity", "onSuccess: ");
            }

            @Override
            public void onAdFailed() {
                Log.d("LoadingBoosterActivity", "onFailed: ");
            }

            @Override
            public void onAdClosed() {
                if(interstitialShown) {
                    playResultAnimation();
                }
            }
        };
        // Same three-way decision as the native ad: switch off, a reusable cached interstitial, or
        // discard the stale one and possibly request a new one.
        if (!LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).isPreIntersAdEnabled(1)) {
            Log.d("LoadingBoosterAnimationEndIntersLoader", "开关关闭");
        } else if (closeInterstitialLoader.interstitialAd != null
                && !closeInterstitialLoader.interstitialAd.isExpired()
                && !closeInterstitialLoader.interstitialAd.isImpressed()) {
            Log.d("LoadingBoosterAnimationEndIntersLoader", "getCacheNative: 使用缓存广告");
            // Delivering the cached ad synchronously sets animEndInterstitialAd before the boost
            // view can report detection; binding the close callback lets onAdClosed resume the
            // result animation.
            closeListener.onAdLoaded(closeInterstitialLoader.interstitialAd);
            closeInterstitialLoader.bindCloseCallback(closeListener);
        } else {
            // An expired or already impressed interstitial is discarded before the throttle and
            // loading checks decide about a new request.
            if (closeInterstitialLoader.interstitialAd != null) {
                Log.d("LoadingBoosterAnimationEndIntersLoader", "remove impression mNativeAd");
                closeInterstitialLoader.interstitialAd.discard();
            }
            long currentTime = System.currentTimeMillis();
            long lastLoadTime = LockerAdPrefs.getLong(closeInterstitialLoader.appContext, "key_ad_booster_anim_end_inters");
            long interval = LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).getPreIntersIntervalMillis(1);
            // Same throttle rule as the native ad, keyed on the animation-end interstitial
            // timestamp.
            if (currentTime > lastLoadTime && currentTime - lastLoadTime <= interval) {
                Log.d("LoadingBoosterAnimationEndIntersLoader", "preload() returned: Not match condition");
            } else if (closeInterstitialLoader.interstitialLoader != null && closeInterstitialLoader.interstitialLoader.isLoading) {
                Log.d("LoadingBoosterAnimationEndIntersLoader", "preload() returned: isLoading");
            } else {
                Log.d("LoadingBoosterAnimationEndIntersLoader", "落地页加速动画结束插屏广告请求一个新的广告");
                // The listener is stored on the shared loader before the new InterstitialAdLoader
                // is created.
                closeInterstitialLoader.closeListener = closeListener;
                Log.d("LoadingBoosterAnimationEndIntersLoader", "startLoad: Interstitial");
                long bestWaitTime = LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).getPreIntersBestWaitMillis(1);
                long requestTimeout = LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).getPreIntersAdTimeOutMillis(1);
                boolean isParallel = LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).isPreIntersRequestType(1);
                String expireStrategy = LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).getPreIntersExpireStrategy(1);
                String placement = LoadingAnimEndInterstitialProp.getInstance(closeInterstitialLoader.appContext).getPreIntersAdStrategy(1);
                // The best-wait time and parallel flag are built into the request options, which
                // are kept on the shared loader and also embedded in the ad config together with
                // placement, timeout and expire strategy.
                AdCacheLoader.AdOptionsBuilder optionsBuilder = new AdCacheLoader.AdOptionsBuilder();
                optionsBuilder.bestWaitMillis = bestWaitTime;
                optionsBuilder.requestType = isParallel;
                closeInterstitialLoader.adRequester = optionsBuilder.build();
                AdConfig.Builder configBuilder = new AdConfig.Builder().setPlacement(placement, requestTimeout);
                configBuilder.expireStrategy = expireStrategy;
                configBuilder.adOptions = closeInterstitialLoader.adRequester;
                closeInterstitialLoader.adConfig = configBuilder.build();
                closeInterstitialLoader.interstitialLoader = new InterstitialAdLoader(closeInterstitialLoader.appContext,
                        closeInterstitialLoader.adConfig, "M-SmartLockerFiv-AccelerResInter-0004");
                // The load listener receives the shared loader, which already holds closeListener,
                // so load results can be forwarded to this activity's callback.
                closeInterstitialLoader.interstitialLoader.setAdListener(new AnimationEndInterstitialLoadListener(closeInterstitialLoader));
                // Timestamp for the throttle check on the next attempt.
                LockerAdPrefs.putLong(closeInterstitialLoader.appContext, "key_ad_booster_anim_end_inters", System.currentTimeMillis());
            }
        }

        //动画时长(秒),配置无效时使用默认的5秒
        LockerParamProp paramProp = LockerParamProp.getInstance(context);
        // Priority is remote value, then local parameter, then 5; only positive values are
        // accepted. Example: remote 3 gives 3; remote 0 or negative keeps 5.
        long loadingAnimDurationSecond = 5L;
        long defaultDurationSecond = paramProp.getLong("loading.result.anim.duration", 5L);
        long remoteDurationSecond = paramProp.resolver.getLong(paramProp.context, "WGkIIej", defaultDurationSecond);
        if (remoteDurationSecond > 0L) {
            loadingAnimDurationSecond = remoteDurationSecond;
        }
        Log.d("ParamProp", "getLoadingAnimDurationSecond" +loadingAnimDurationSecond);
        // Example: 5 seconds gives 5 * 1000 - 1 = 4999 ms; 3 seconds gives 2999 ms.
        long animDuration = loadingAnimDurationSecond * 1000 - 1;
        Log.d("LoadingBoosterActivity", "animDuration: " + animDuration);
        // If the activity is destroyed before the delay ends, onDestroy removes this runnable and
        // the flag is not set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boosterAnimView.isFinish = true;
            }
        }, animDuration);

        //距上次加速成功超过冷却时间才再次加速
        Context applicationContext = getApplicationContext();
        // With no stored success time the default is -1, so offset is roughly the current epoch
        // milliseconds and the cooldown test below passes, starting a clear.
        long lastBoostTime = LockerPrefs.getLong(applicationContext, "locker_boost_success_time", -1L);
        long offset = System.currentTimeMillis() - lastBoostTime;
        Log.d("BoostCoolDownUtil", "overtime offset = " + offset);
        long coolDownInterval = LockerPrefs.getLong(applicationContext, "locker_boost_cd_interval", -1L);
        // A negative value, including the -1 default for a missing key, leads to a second read of
        // the same key with a 60000 ms default.
        if (coolDownInterval < 0L) {
            coolDownInterval = LockerPrefs.getLong(applicationContext, "locker_boost_cd_interval", 60000L);
        }
        // Stored intervals below 30000 are replaced by 60000. Example: interval 20000 and offset
        // 45000 gives no clear; interval 90000 and offset 100000 gives a clear. A negative offset,
        // meaning a success time later than now, also starts a clear.
        if (offset < 0L || offset >= (coolDownInterval < 30000L ? 60000L : coolDownInterval)) {
            onBoostClear();
        }

    }

    @Override
    public void onBackPressed() {
        releaseAndDismiss();
        LockerAnalytics.logClick("smart_locker", "back_btn", "sl_boost_result_ui");
        super.onBackPressed();
    }

    /**
     * Reached from onDetected when no interstitial was shown, or from the close callback after one
     * was dismissed; the animator set is created once and reused.
     */
    void playResultAnimation() {
        if (fadeAnimatorSet == null) {
            fadeAnimatorSet = new AnimatorSet();
        }
        // The top area and the result layout fade in together from invisible to opaque over 800
        // ms.
        final ObjectAnimator animatorPerson = ObjectAnimator.ofFloat(boosterTop, "alpha", 0, 1);
        final ObjectAnimator animatorAd = ObjectAnimator.ofFloat(resultLayout, "alpha", 0, 1);

        fadeAnimatorSet.play(animatorPerson).with(animatorAd);

        fadeAnimatorSet.setDuration(800);

        // At the end the boost view is hidden and the meteor view resumed. The back-press
        // interstitial is preloaded only if no animation-end interstitial was shown, and then the
        // native-ad or default layout is chosen.
        fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boosterAnimView.setVisibility(View.GONE);
                if (meteorView != null) {
                    meteorView.resume();
                }

                if(!interstitialShown) {
                    preloadResultInterstitial();
                }

                //取出可用的缓存原生广告
                LoadingBoosterNativeLoader loader = LoadingBoosterNativeLoader.getInstance(context);
                StarkNativeAd cachedNativeAd;
                // A cached ad is used only when ads are enabled, the cache is non-empty and its
                // first entry is not expired, impressed or recycled. That entry also becomes the
                // loader's current ad.
                if (LoadingNativeProp.getInstance(loader.appContext).isAdEnabled(1)
                        && loader.adCache != null && loader.adCache.size() > 0) {
                    loader.nativeAd = loader.adCache.get(0);
                    if (loader.nativeAd != null && !loader.nativeAd.isExpired()
                            && !loader.nativeAd.isImpressed() && !loader.nativeAd.isRecycled()) {
                        StarkNativeAd ad = loader.nativeAd;
                        // The event listener ties the ad to the shared loader, so its events go to
                        // the loader rather than this activity.
                        ad.setAdListener(new LoadingBoosterNativeEventListener(loader, ad));
                        cachedNativeAd = loader.nativeAd;
                    } else {
                        cachedNativeAd = null;
                    }
                } else {
                    cachedNativeAd = null;
                }
                resultNativeAd = cachedNativeAd;
                // With an ad, the OK button is hidden and the ad layout slides up from 1000 px
                // below while fading in. The top area moves up by a fifth of the screen height,
                // for example about 384 px on a 1920 px screen. The return skips the default
                // layout path.
                if (resultNativeAd != null) {
                    okButton.setVisibility(View.GONE);
                    showNativeAdLayout();

                    // start animation
                    if (adsShowAnimatorSet == null) {
                        adsShowAnimatorSet = new AnimatorSet();
                    }
                    ObjectAnimator adsTranslation = ObjectAnimator.ofFloat(adsLayout, "translationY", 1000.0F, 0.0F);
                    ObjectAnimator adsAlpha = ObjectAnimator.ofFloat(adsLayout, "alpha", 0.0F, 1.0F);
                    ObjectAnimator topTranslation = ObjectAnimator.ofFloat(boosterTop, "translationY",
                            0.0F, -DimensionUtils.getScreenHeight(context) / 5);
                    adsShowAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The ad view is registered and the close button revealed only after
                            // the slide finishes, when the ad is in its final position.
                            if (resultNativeAd != null && nativeAdView != null) {
                                resultNativeAd.registerView(nativeAdView);
                            }
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                    adsShowAnimatorSet.play(adsTranslation).with(adsAlpha).with(topTranslation);
                    adsShowAnimatorSet.setDuration(500);
                    adsShowAnimatorSet.start();
                    return;
                }
                // Without a usable ad the default layout and OK button are shown, and the ads area
                // fades in over 500 ms; the animator is created once and reused.
                showDefaultLayout();
                okButton.setVisibility(View.VISIBLE);
                if (adsFadeAnimator == null) {
                    adsFadeAnimator = ObjectAnimator.ofFloat(adsLayout, "alpha", 0.0F, 1.0F);
                }
                adsFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                adsFadeAnimator.setDuration(500);
                adsFadeAnimator.start();
            }
        });

        fadeAnimatorSet.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_icon) {
            releaseAndDismiss();

            finish();
        } else if (id == R.id.button_close) {
            LockerAnalytics.logClick("smart_locker", "close_btn", "sl_boost_result_ui");

            finish();
        } else if (id == R.id.ok_button) {
            LockerAnalytics.logClick("smart_locker", "ok_btn", "sl_boost_result_ui");
            finish();
        }

    }


    @Override
    public void onDetected() {
        //有插屏时先展示插屏,插屏关闭后再播放结果动画
        if(boosterAnimView != null) {
            boosterAnimView.stopAnimation();
        }


        if (animEndInterstitialAd != null) {
            animEndInterstitialAd.show();
            interstitialShown = true;
        } else {
            interstitialShown = false;
        }

        if (meteorView != null) {
            meteorView.stopMeteor();
        }

        if(!interstitialShown) {
            playResultAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final AnimationEndInterstitialLoader animationEndLoader = AnimationEndInterstitialLoader.getInstance(context);
        if (animationEndLoader.interstitialAd != null) {
            animationEndLoader.interstitialAd.listener = null;
            animationEndLoader.interstitialAd.destroy();
        }
        if (animationEndLoader.interstitialLoader != null) {
            animationEndLoader.interstitialLoader.adListener = null;
        }

        if (animationEndLoader.closeListener != null) {
            animationEndLoader.closeListener = null;
        }

        final ResultInterstitialLoader interstitialLoader = ResultInterstitialLoader.getInstance(context);
        if (interstitialLoader.interstitialAd != null) {
            interstitialLoader.interstitialAd.listener = null;
            interstitialLoader.interstitialAd.destroy();
        }
        if (interstitialLoader.interstitialLoader != null) {
            interstitialLoader.interstitialLoader.adListener = null;
        }

        if (interstitialLoader.closeListener != null) {
            interstitialLoader.closeListener = null;
        }

        final LoadingBoosterNativeLoader loader = LoadingBoosterNativeLoader.getInstance(context);

        if (loader.adLoader != null) {
            loader.adLoader.setAdListener(null);
            loader.adLoader.destroy();
        }

        // The ad is unbound from any view. It is destroyed and dropped only if clicked, impressed,
        // expired or recycled; otherwise it stays on the loader for a later screen.
        if (loader.nativeAd != null) {
            loader.nativeAd.setAdListener((StarkNativeAd.NativeAdListener) null);
            loader.nativeAd.registerView(null);
            if (loader.nativeAd.isClicked() ||
                    loader.nativeAd.isImpressed() || loader.nativeAd.isExpired() || loader.nativeAd.isRecycled()) {
                loader.nativeAd.destroy();

                loader.nativeAd = null;
            }
        }

        if (loader.listener != null) {
            loader.listener = null;
        }



        // Clears the delayed finish flag and any pending result interstitial so neither runs after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Listeners are removed before cancel so the end callback does not run its layout and ad
        // work on a destroyed activity.
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.removeAllListeners();
            fadeAnimatorSet.cancel();
        }


        // Unregistering first means the stopped view cannot report detection back into this
        // activity.
        if (boosterAnimView != null) {
            boosterAnimView.setBoosterAnimDetectionListener(null);
            boosterAnimView.stopAnimation();
        }

        if (adsFadeAnimator != null) {
            adsFadeAnimator.removeAllListeners();
        }

        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.removeAllListeners();
        }
    }

    /**
     * Notifies the SDK callback, if any, then shows the back-press interstitial 500 ms later,
     * provided preloadResultInterstitial has already delivered one into resultInterstitialAd.
     */
    private void releaseAndDismiss() {
        if (memoryCleaner != null) {
            memoryCleaner.onDone();
        }

        //延迟展示返回键插屏
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultInterstitialAd != null) {
                    resultInterstitialAd.show();
                }
            }
        }, 500);


    }

    /**
     * Fills resultInterstitialAd through its listener, either at once from a reusable cached ad or
     * later from a new load. Same gates as the animation-end interstitial, written as early
     * returns: switch, cache reuse, throttle, in-flight check.
     */
    private void preloadResultInterstitial() {
        final ResultInterstitialLoader resultLoader = ResultInterstitialLoader.getInstance(context);
        InterstitialAdListener resultListener = new InterstitialAdListener(){
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                resultInterstitialAd = ad;
                Log.d("LoadingBoosterActivity", "onSuccess: ");
            }

            @Override
            public void onAdFailed() {
                Log.d("LoadingBoosterActivity", "onFailed: ");
            }

            @Override
            public void onAdClosed() {
                Log.d("LoadingBoosterActivity", "onAdClose: Booster返回键插屏关闭");
            }
        };
        if (!LoadingResultInterstitialProp.getInstance(resultLoader.appContext).isResultIntersAdEnabled(1)) {
            Log.d("LoadingBoosterResultIntersLoader", "开关关闭");
            return;
        }
        // A cached ad that is neither expired nor impressed is delivered synchronously and the
        // close callback bound; otherwise it is discarded and a new request is considered.
        if (resultLoader.interstitialAd != null) {
            if (!resultLoader.interstitialAd.isExpired() && !resultLoader.interstitialAd.isImpressed()) {
                Log.d("LoadingBoosterResultIntersLoader", "getCacheNative: 使用缓存广告");
                resultListener.onAdLoaded(resultLoader.interstitialAd);
                resultLoader.bindCloseCallback(resultListener);
                return;
            }
            Log.d("LoadingBoosterResultIntersLoader", "remove impression mNativeAd");
            resultLoader.interstitialAd.discard();
        }
        long currentTime = System.currentTimeMillis();
        long lastLoadTime = LockerAdPrefs.getLong(resultLoader.appContext, "key_ad_booster_result_inters");
        long interval = LoadingResultInterstitialProp.getInstance(resultLoader.appContext).getResultIntersIntervalMillis(1);
        // Example: interval 120000 and last load 30000 ms ago returns early; a stored time later
        // than now lets the request proceed.
        if (currentTime > lastLoadTime && currentTime - lastLoadTime <= interval) {
            Log.d("LoadingBoosterResultIntersLoader", "preload() returned: Not match condition");
            return;
        }
        if (resultLoader.interstitialLoader != null && resultLoader.interstitialLoader.isLoading) {
            Log.d("LoadingBoosterResultIntersLoader", "preload() returned: isLoading");
            return;
        }
        Log.d("LoadingBoosterResultIntersLoader", "落地页加速结果页插屏广告请求一个新的广告");
        // The callback is stored on the shared loader so the load listener created below can
        // forward the loaded ad to resultInterstitialAd.
        resultLoader.closeListener = resultListener;
        Log.d("LoadingBoosterResultIntersLoader", "startLoad: Interstitial");
        long bestWaitTime = LoadingResultInterstitialProp.getInstance(resultLoader.appContext).getResultIntersBestWaitMillis(1);
        long requestTimeout = LoadingResultInterstitialProp.getInstance(resultLoader.appContext).getResultIntersAdTimeOutMillis(1);
        boolean isParallel = LoadingResultInterstitialProp.getInstance(resultLoader.appContext).isResultIntersRequestType(1);
        String expireStrategy = LoadingResultInterstitialProp.getInstance(resultLoader.appContext).getResultIntersExpireStrategy(1);
        String placement = LoadingResultInterstitialProp.getInstance(resultLoader.appContext).getResultIntersAdStrategy(1);
        AdCacheLoader.AdOptionsBuilder optionsBuilder = new AdCacheLoader.AdOptionsBuilder();
        optionsBuilder.bestWaitMillis = bestWaitTime;
        optionsBuilder.requestType = isParallel;
        resultLoader.adRequester = optionsBuilder.build();
        // Expire strategy is set on the base builder, and the request options on the builder
        // returned by setPlacement, before the config is built.
        AdConfig.Builder configBuilder = new AdConfig.Builder();
        configBuilder.expireStrategy = expireStrategy;
        AdConfig.Builder placementBuilder = configBuilder.setPlacement(placement, requestTimeout);
        placementBuilder.adOptions = resultLoader.adRequester;
        resultLoader.adConfig = placementBuilder.build();
        resultLoader.interstitialLoader = new InterstitialAdLoader(resultLoader.appContext, resultLoader.adConfig,
                "M-SmartLockerFiv-AccelerResBackInter-0005");
        resultLoader.interstitialLoader.setAdListener(new ResultInterstitialLoadListener(resultLoader));
        // Timestamp read by the throttle check on the next preload.
        LockerAdPrefs.putLong(resultLoader.appContext, "key_ad_booster_result_inters", System.currentTimeMillis());
    }

    /**
     * 一键加速
     */
    private void onBoostClear() {
        // The cleaner receives a listener holding only a weak reference, so a pending clear does
        // not strongly keep this activity alive.
        processClearer = new ProcessCleaner(this, new WeakActivityListener(this));
        processClearer.startClear();
    }

    /**
     * Static, so it carries no implicit reference to the outer activity; all access goes through
     * the weak reference.
     */
    static final class WeakActivityListener implements ProcessCleaner.ScanListener {
        private WeakReference<LoadingBoosterResultActivity> activityRef;

        WeakActivityListener(LoadingBoosterResultActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCleared(long totalRam, int killedProcCount, List<ProcessRunningInfo> errorKillList) {
            // If the activity has already been collected, the result is dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            final LoadingBoosterResultActivity context = activityRef.get();

            // resultTime is stored even when the activity is finishing; only the stop and
            // timestamp below depend on its state.
            context.resultTime = totalRam;
            if (!context.isFinishing()) {
                // isDestroyed exists only from API 17, so on API 16 and below only the finishing
                // check applies.
                if (Build.VERSION.SDK_INT <= 16 || (Build.VERSION.SDK_INT > 16 && !context.isDestroyed())) {
                    context.processClearer.stopClear();
                    // Starts the cooldown checked in onCreate. Example: recorded at T with a 60000
                    // ms cooldown, a new screen at T+40000 skips the clear and one at T+70000 runs
                    // it.
                    LockerPrefs.putLong(context, "locker_boost_success_time", System.currentTimeMillis());
                }
            }
        }
    }


}
