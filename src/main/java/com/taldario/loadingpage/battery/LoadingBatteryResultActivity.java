/*
 * Shows the battery-optimization result screen. A BatterySurfaceView animation steps through up to
 * twenty app icons, then the result views fade in with either a cached native ad or a plain OK
 * button. onCreate decides how many apps to animate, fills a BoostContext and starts
 * progressHandler, which sends one render step per second and then finishes the animation. The
 * view's PlaybackListener.onStop may show an animation-end interstitial before
 * playEntranceAnimation runs. Leaving through back press or the back icon calls releaseAds, which
 * shows the interstitial that preloadResultInterstitial stored; onDestroy detaches listeners and
 * destroys the ads held by the loader singletons.
 */
package com.taldario.loadingpage.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.common.view.TempMeteorView;
import com.taldario.loadingpage.LoadingResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.AdCacheLoader;
import unnamed.AdConfig;
import unnamed.InterstitialAdLoader;
import unnamed.AppModels;
import unnamed.LockerAnalytics;
import unnamed.BoostContext;
import unnamed.DimensionUtils;
import unnamed.DrawableTintUtils;
import unnamed.InterstitialAd;
import unnamed.InterstitialAdListener;
import unnamed.IconClusterDrawer;
import unnamed.LoadingAnimEndInterstitialProp;
import unnamed.LoadingBatteryAdLoader;
import unnamed.LoadingBatteryAdEventListener;
import unnamed.LoadingBatteryAnimationEndIntersLoader;
import unnamed.LoadingBatteryResultIntersLoader;
import unnamed.LoadingNativeProp;
import unnamed.LoadingResultInterstitialProp;
import unnamed.LockerAdPrefs;
import unnamed.StarkNativeAd;
import unnamed.R;
import unnamed.LoadingBatteryResultIntersLoadListener;
import unnamed.SmartLockerSdk;
import unnamed.StatusBarUtils;
import unnamed.TimeTextDelegate;
import unnamed.TimestampHolder;
import unnamed.AppListHolder;
import unnamed.MotionState;

public class LoadingBatteryResultActivity extends LoadingResultActivity implements View.OnClickListener {
    /**
     * SDK callback read in onCreate; releaseAds calls its onDone only when it is non-null.
     */
    private SmartLockerSdk.Callback adHelper;

    private FrameLayout boosterLayout;
    private LinearLayout boosterTitleLayout;
    private RelativeLayout resultLayout;
    private TextView titleBarTitle;
    private TempMeteorView meteorView;

    /**
     * App list taken from the AppListHolder singleton; only its first animatedAppCount entries are
     * read.
     */
    private List<AppModels.AppEntry> appInfos;
    /**
     * Number of apps that take part in the animation, between 1 and 20 when the list is non-empty.
     * progressHandler stops stepping once a message's what reaches this value.
     */
    private int animatedAppCount;

    private FrameLayout boosterTop;
    private ImageView resultIcon;
    private FrameLayout adsLayout;
    private ImageView backIcon;
    private ImageView closeButton;
    private TextView resultTimeText;

    /**
     * State handed to the surface view through setViewContext: one MotionState per animated app,
     * the icon list under "extra_icons", an end time, and in type the index of the app currently
     * stepped.
     */
    private BoostContext animationConfig;
    /**
     * Kept in a field because onTouchEvent reads its geometry to hit-test the close button it
     * draws.
     */
    private TimeTextDelegate timeTextDelegate;
    BatterySurfaceView batterySurfaceView;
    /**
     * Runs on the main thread, and msg.what is the index of the app to step. Indexes below
     * animatedAppCount are forwarded to the render handler, and the next index is scheduled one
     * second later. The first index equal to or above the count finishes the animation. With 3
     * apps, messages 0, 1 and 2 arrive 1 s, 2 s and 3 s after onCreate, and message 3 at 4 s ends
     * it.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what < animatedAppCount) {
                // Stores the current index in the BoostContext that was passed to the surface
                // view.
                animationConfig.type = msg.what;
                BatterySurfaceView view = batterySurfaceView;
                int what = msg.what;
                Log.d("BatterySurfaceView",
                        "dev--> onProgressUpdate() called with: indexOfPackageName = [" + what + "], wrapSize = [1]");
                // When the render handler is null this step is skipped, but the next index is
                // still scheduled below.
                if (what >= 0 && view.renderHandler != null) {
                    // Message 10002 carries the app index in arg1 and 1 in arg2, the wrapSize
                    // shown in the log line.
                    view.renderHandler.sendMessage(view.renderHandler.obtainMessage(10002, what, 1));
                }
                // advance to the next app icon every second
                sendMessageDelayed(progressHandler.obtainMessage(msg.what + 1, 10, 1), 1000);
            } else {
                // all icons handled: finish the progress animation
                BatterySurfaceView view = batterySurfaceView;
                Log.d("BatterySurfaceView", "finishProgress() mWorkHandler=" + view.renderHandler);
                if (view.renderHandler != null) {
                    // While the view is still idle (no frame drawn yet), it is switched to
                    // finishing and drawing is stopped through the handler's flag. In every other state, message 10003
                    // is sent instead. Neither happens while the work handler is null.
                    if (view.state == BatterySurfaceView.STATE_IDLE) {
                        view.setState(BatterySurfaceView.STATE_FINISHING);
                        BatterySurfaceView.RenderHandler workHandler = view.renderHandler;
                        Log.i("BatterySurfaceView", "forceStopDraw()");
                        workHandler.requestDraw.set(true);
                    } else {
                        view.renderHandler.sendEmptyMessage(10003);
                    }
                }
            }
        }
    };
    /**
     * Set by ACTION_DOWN inside the drawn close button; after that, an ACTION_UP finishes the
     * activity.
     */
    boolean closeButtonTouched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_battery);
        StatusBarUtils.apply(context);
        LockerAnalytics.reportPage("smart_locker", "sl_battery_optimize_result_ui");
        boosterTitleLayout = (LinearLayout) findViewById(R.id.booster_title_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        meteorView = (TempMeteorView) findViewById(R.id.battery_result_meteor);
        // The meteor effect runs while the animation plays and is slowed when the entrance
        // animation ends.
        meteorView.resume();
        boosterLayout = (FrameLayout) findViewById(R.id.booster_layout);
        batterySurfaceView = (BatterySurfaceView) findViewById(R.id.battery_view);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        boosterTop = (FrameLayout) findViewById(R.id.booster_top);
        closeButton = (ImageView) findViewById(R.id.button_close);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        // These stubs, okButton, adShown and the other ad fields used here are inherited from
        // LoadingResultActivity.
        adRootViewStub = (ViewStub) findViewById(R.id.ad_root_viewstub);
        bannerAdRootViewStub = (ViewStub) findViewById(R.id.banner_ad_root_viewstub);
        okButton = (TextView) findViewById(R.id.ok_button);
        resultTimeText = (TextView) findViewById(R.id.result_time);
        titleBarTitle.setText(getResources().getString(R.string.loading_page_battery_title));
        adsLayout = (FrameLayout) findViewById(R.id.ads_layout);
        backIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // In right-to-left layouts the right-pointing icon serves as the back arrow.
        if (DimensionUtils.isRtl()) {
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
        } else {
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
        }
        adHelper = SmartLockerSdk.getCallback();
        // The tick drawable is wrapped before tinting so the sl_blue tint is applied through the
        // wrapper.
        Drawable tickIcon = ContextCompat.getDrawable(context, R.drawable.locker_loading_tick);
        Drawable wrapDrawable = DrawableTintUtils.wrap(tickIcon);
        DrawableTintUtils.setTint(wrapDrawable, ContextCompat.getColor(context, R.color.sl_blue));
        resultIcon.setImageDrawable(wrapDrawable);
        // Every callback only logs except onStop, which hands the rest of the flow to the view's
        // message queue with post.
        batterySurfaceView.listener = new BatterySurfaceView.PlaybackListener() {

            @Override
            public void onStart() {
                Log.i("LoadingBatteryActivity", "windowAppearing: ");
            }

            @Override
            public void onPlay() {
                Log.i("LoadingBatteryActivity", "windowAppeared: ");
            }

            @Override
            public void onStop() {
                Log.i("LoadingBatteryActivity", "windowDisappeared: ");
                batterySurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        // show a cached animation-end interstitial if one is usable
                        LoadingBatteryAnimationEndIntersLoader animationEndLoader =
                                LoadingBatteryAnimationEndIntersLoader.getInstance(context);
                        InterstitialAd ad;
                        // An ad is usable only if the pre-interstitial switch is on, the cache is
                        // non-empty, and its first entry is non-null, unexpired and not yet shown.
                        // Any failing check sets ad to null, so the plain path below is taken.
                        if (!LoadingAnimEndInterstitialProp.getInstance(animationEndLoader.context).isPreIntersAdEnabled(2)
                                || animationEndLoader.cachedAds == null || animationEndLoader.cachedAds.size() <= 0
                                || (ad = animationEndLoader.cachedAds.get(0)) == null || ad.isExpired()
                                || ad.isShown()) {
                            ad = null;
                        }
                        animationEndInterstitial = ad;
                        if (animationEndInterstitial != null) {
                            animationEndInterstitial.listener = new InterstitialAd.AdListener() {
                                @Override
                                public void onAdClicked() {
                                    Log.d("LoadingBatteryActivity", "onInterstitialAdClicked: ");
                                }

                                @Override
                                public void onAdShown() {
                                    Log.d("LoadingBatteryActivity", "onInterstitialAdShow: ");
                                }

                                @Override
                                public void onAdClosed() {
                                    Log.d("LoadingBatteryActivity", "onInterstitialAdClosed: ");
                                    // adShown was set right after show(), so closing the
                                    // interstitial resumes the flow with the entrance animation.
                                    if (adShown) {
                                        playEntranceAnimation();
                                    }
                                }
                            };
                            animationEndInterstitial.show();
                            // Setting the flag defers playEntranceAnimation to onAdClosed and also
                            // stops the result interstitial preload there.
                            adShown = true;
                        } else {
                            adShown = false;
                        }
                        // The surface view is hidden in both cases; without an interstitial the
                        // entrance animation starts at once.
                        batterySurfaceView.setVisibility(View.GONE);
                        if (!adShown) {
                            playEntranceAnimation();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                Log.i("LoadingBatteryActivity", "windowDisappearing: ");
            }
        };


        timeTextDelegate = new TimeTextDelegate();
        // Both layers are added before setViewContext and before the first progress message is
        // sent.
        batterySurfaceView.addLayer(timeTextDelegate);
        batterySurfaceView.addLayer(new IconClusterDrawer());
        animationConfig = new BoostContext();

        List<Object> icons = new ArrayList<>();

        TimestampHolder timeStampHolder = new TimestampHolder();
        // Five minutes, 300,000 ms, stored on one TimestampHolder that every MotionState created
        // below shares as its payload.
        long endTime = TimeUnit.MINUTES.toMillis(5);
        Log.d("LoadingBatteryActivity", "estimatedSaveTime:" + endTime);
        Log.d("BatteryModel", "setEstimatedSaveTime() called with: estimatedSaveTime = [" + endTime + "]");
        timeStampHolder.timestamp = endTime;

        Log.i("LoadingBatteryActivity", "onCreate: batteryModel=" + timeStampHolder.hashCode());
        appInfos = AppListHolder.getInstance().appInfos;
        // hasLoaded chooses between a fixed cap and a random count of animated apps.
        final boolean hasLoaded = AppListHolder.getInstance().hasLoaded;
        if (appInfos != null && appInfos.size() > 0) {
            if (hasLoaded) {
                // A fully loaded list animates every app up to 20: 30 apps give 20, and 8 apps
                // give 8.
                animatedAppCount = appInfos.size() <= 20 ? appInfos.size() : 20;
            } else {
                // Otherwise 5 or fewer apps are all animated. From 6 to 12 apps the count is 5 +
                // nextInt(size - 5), so 9 apps give 5 to 8. Above 12 it is 5 + nextInt(7), giving
                // 5 to 11.
                Random random = new Random();
                if (appInfos.size() <= 5) {
                    animatedAppCount = appInfos.size();
                } else if (appInfos.size() <= 12) {
                    animatedAppCount = 5 + random.nextInt(appInfos.size() - 5);
                } else {
                    animatedAppCount = 5 + random.nextInt(7);
                }
            }
            Log.d("LoadingBatteryActivity", "\u5f53\u524d\u53c2\u4e0e\u52a8\u753b\u7684app\u4e2a\u6570: " + animatedAppCount);

            // Icons are added in list order, so a progress message's index refers to the same
            // position in "extra_icons" and in items.
            for (int i = 0; i < animatedAppCount; i++) {
                icons.add(appInfos.get(i).icon);
                MotionState motionState = new MotionState();
                motionState.payload = timeStampHolder;
                animationConfig.items.add(motionState);
            }
            animationConfig.params.put("extra_icons", icons);

            // Two hours, 7,200,000 ms, set as the config's end time, separate from the five-minute
            // timestamp above.
            animationConfig.endTime = TimeUnit.HOURS.toMillis(2);
            batterySurfaceView.setViewContext(animationConfig);
            // The first step, index 0, runs one second after creation.
            progressHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // With no app list the animation is skipped and the result is shown directly.
            batterySurfaceView.setVisibility(View.GONE);
            if (!adShown) {
                playEntranceAnimation();
            }
        }

    }


    @Override
    public void onBackPressed() {
        // releaseAds runs before super so the SDK callback and the delayed interstitial show are
        // queued before the activity finishes.
        releaseAds();
        LockerAnalytics.reportEvent("smart_locker", "back_btn", "sl_battery_optimize_result_ui");
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (timeTextDelegate != null) {
                    TimeTextDelegate delegate = timeTextDelegate;
                    float x = event.getX();
                    float y = event.getY();
                    // bounds of the close button drawn by the time text layer
                    float closeButtonLeft = delegate.viewWidth / 2 - delegate.closeButtonRadius;
                    float closeButtonRight = delegate.closeButtonRadius * 2.0F + closeButtonLeft;
                    float closeButtonBottom = delegate.viewHeight - delegate.closeButtonMarginBottom;
                    float closeButtonTop = closeButtonBottom - delegate.closeButtonRadius * 2.0F;
                    Log.d("TimeTextDelegate",
                            "dev--> hasClickCloseButton() called with: closeButtonLeft=" + closeButtonLeft
                            + ",closeButtonRight=" + closeButtonRight + ",closeButtonTop=" + closeButtonTop
                            + ",closeButtonBottom=" + closeButtonBottom + "\nx = [" + x + "], y = [" + y + "]");
                    boolean hasClickCloseButton = x > closeButtonLeft && x < closeButtonRight
                            && y > closeButtonTop && y < closeButtonBottom;
                    Log.i("TimeTextDelegate", "dev--> hasClickCloseButton: " + hasClickCloseButton);
                    if (hasClickCloseButton) {
                        closeButtonTouched = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Once the flag is set, lifting the finger anywhere finishes the activity.
                if (closeButtonTouched) {
                    finish();
                }
                break;
        }
        // The return value comes from the superclass in every case.
        return super.onTouchEvent(event);
    }


    /**
     * Fades in the result views, then shows the native ad if one is available, otherwise the plain result.
     */
    final void playEntranceAnimation() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        // Both views fade from 0 to 1 together over 800 ms; the ad decision waits until this
        // animation ends.
        ObjectAnimator boosterTopAnim = ObjectAnimator.ofFloat(boosterTop, "alpha", 0, 1);
        ObjectAnimator resultLayoutAnim = ObjectAnimator.ofFloat(resultLayout, "alpha", 0, 1);
        animatorSet.play(boosterTopAnim).with(resultLayoutAnim);
        animatorSet.setDuration(800);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (meteorView != null) {
                    meteorView.slowDown();
                }
                // The result interstitial is preloaded only when no animation-end interstitial was
                // shown.
                if (!adShown) {
                    preloadResultInterstitial(LoadingBatteryResultActivity.this);
                }
                // take the first cached native ad that is still usable
                LoadingBatteryAdLoader adLoader = LoadingBatteryAdLoader.getInstance(context);
                StarkNativeAd loadedAd;
                // A native ad is used only if the switch is on, the cache is non-empty, and its
                // first ad is not expired, shown or clicked.
                if (LoadingNativeProp.getInstance(adLoader.context).isAdEnabled(2) && adLoader.cachedAds != null
                        && adLoader.cachedAds.size() > 0) {
                    // The first cached ad is stored on the loader before the checks, so onDestroy
                    // can release it even when it is rejected here.
                    adLoader.nativeAd = adLoader.cachedAds.get(0);
                    if (!adLoader.nativeAd.isExpired() && !adLoader.nativeAd.isShown()
                            && !adLoader.nativeAd.isClicked()) {
                        StarkNativeAd cachedAd = adLoader.nativeAd;
                        // The event listener is attached only to an ad that passed the checks.
                        cachedAd.setEventListener(new LoadingBatteryAdEventListener(adLoader, cachedAd));
                        loadedAd = adLoader.nativeAd;
                    } else {
                        loadedAd = null;
                    }
                } else {
                    loadedAd = null;
                }
                nativeAd = loadedAd;
                if (nativeAd != null) {
                    // On the ad path the OK button is hidden; the close button appears when the
                    // slide-in ends.
                    okButton.setVisibility(View.GONE);
                    showAdView();
                    if (adsAnimatorSet == null) {
                        adsAnimatorSet = new AnimatorSet();
                    }
                    // The ad area slides up from 1000 px below and fades in while boosterTop moves
                    // up a fifth of the screen height. For example, a 1920 px screen gives -384
                    // px, all over 500 ms.
                    ObjectAnimator adsSlideUpAnim = ObjectAnimator.ofFloat(adsLayout, "translationY", 1000, 0);
                    ObjectAnimator adsFadeInAnim = ObjectAnimator.ofFloat(adsLayout, "alpha", 0, 1);
                    ObjectAnimator boosterLayoutAnim = ObjectAnimator.ofFloat(boosterTop, "translationY", 0,
                            -DimensionUtils.getScreenHeight(context) / 5);
                    adsAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The ad view is registered only after the slide-in completes, when
                            // adContainer exists; then the close button is revealed.
                            if (nativeAd != null && adContainer != null) {
                                nativeAd.registerView(adContainer);
                            }
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                    adsAnimatorSet.play(adsSlideUpAnim).with(adsFadeInAnim).with(boosterLayoutAnim);
                    adsAnimatorSet.setDuration(500);
                    adsAnimatorSet.start();
                } else {
                    // Without a native ad, the result content and the OK button are shown, and the
                    // ad area fades in over 500 ms.
                    showResultContent();
                    okButton.setVisibility(View.VISIBLE);
                    // The animator is created once and reused on later calls.
                    if (fadeInAnimator == null) {
                        fadeInAnimator = ObjectAnimator.ofFloat(adsLayout, "alpha",
                                0, 1);
                    }
                    fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    fadeInAnimator.setDuration(500);
                    fadeInAnimator.start();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon calls releaseAds, so close and OK just report the event and finish
        // without the result interstitial.
        int id = v.getId();
        if (id == R.id.back_icon) {
            releaseAds();
            finish();
        } else if (id == R.id.button_close) {
            LockerAnalytics.reportEvent("smart_locker", "close_btn", "sl_battery_optimize_result_ui");
            finish();
        } else if (id == R.id.ok_button) {
            LockerAnalytics.reportEvent("smart_locker", "ok_btn", "sl_battery_optimize_result_ui");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batterySurfaceView != null) {
            // The listener is cleared so the surface view no longer calls back into this activity.
            batterySurfaceView.listener = null;
        }
        if (progressHandler != null) {
            // Removes pending progress steps and any runnable that releaseAds posted on this
            // handler.
            progressHandler.removeCallbacksAndMessages(null);
        }
        adShown = false;

        // Listeners are cleared before each loader's interstitial is destroyed.
        LoadingBatteryAnimationEndIntersLoader animationEndLoader = LoadingBatteryAnimationEndIntersLoader.getInstance(context);
        if (animationEndLoader.interstitialAd != null) {
            animationEndLoader.interstitialAd.listener = null;
            animationEndLoader.interstitialAd.destroy();
        }
        LoadingBatteryResultIntersLoader resultLoader = LoadingBatteryResultIntersLoader.getInstance(context);
        if (resultLoader.interstitialAd != null) {
            resultLoader.interstitialAd.listener = null;
            resultLoader.interstitialAd.destroy();
        }
        if (resultLoader.callback != null) {
            // The preload listener is dropped, so later load results no longer reach this
            // activity.
            resultLoader.callback = null;
        }
        LoadingBatteryAdLoader adLoader = LoadingBatteryAdLoader.getInstance(context);
        if (adLoader.adLoader != null) {
            adLoader.adLoader.setListener(null);
            adLoader.adLoader.destroy();
        }
        // The native ad is detached from its listener and view. It is destroyed only when it is
        // invalid, shown, expired or clicked; otherwise it stays on the loader.
        if (adLoader.nativeAd != null) {
            adLoader.nativeAd.setEventListener(null);
            adLoader.nativeAd.registerView(null);
            if (adLoader.nativeAd.isInvalid() || adLoader.nativeAd.isShown() || adLoader.nativeAd.isExpired()
                    || adLoader.nativeAd.isClicked()) {
                adLoader.nativeAd.destroy();
                adLoader.nativeAd = null;
            }
        }
    }

    /**
     * Notifies the SDK callback and shows the preloaded result interstitial shortly after.
     */
    private void releaseAds() {
        if (adHelper != null) {
            // onDone is called first; the interstitial follows 500 ms later on progressHandler.
            adHelper.onDone();
        }
        if (progressHandler != null) {
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pendingInterstitial stays null unless a preload delivered an ad through
                    // onAdLoaded.
                    if (pendingInterstitial != null){
                        pendingInterstitial.show();
                    }
                }
            }, 500);
        }
    }

    // Preloads the interstitial shown when leaving the result page
    private static void preloadResultInterstitial(final LoadingBatteryResultActivity activity) {
        // The method is static and receives the activity explicitly; the listener writes the
        // loaded ad into its pendingInterstitial field.
        final LoadingBatteryResultIntersLoader loader = LoadingBatteryResultIntersLoader.getInstance(activity.context);
        InterstitialAdListener adSourceListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                activity.pendingInterstitial = ad;
                Log.d("LoadingBatteryActivity", "onSuccess: ");
            }

            @Override
            public void onAdFailed() {
                Log.d("LoadingBatteryActivity", "onFailed: ");
            }

            @Override
            public void onAdSkipped() {

            }


        };
        // With the result-interstitial switch off, nothing is loaded and pendingInterstitial is
        // left as it is.
        if (!LoadingResultInterstitialProp.getInstance(loader.context).isResultIntersAdEnabled(2)) {
            Log.d("LoadingBatteryResultIntersLoader", "\u5f00\u5173\u5173\u95ed");
            return;
        }
        // reuse a cached ad if it is still valid
        if (loader.interstitialAd != null) {
            boolean needRequestNewAd = true;
            // An unexpired, unshown cached ad is handed over at once and the listener is
            // registered as the loader's callback, so no new request is made.
            if (loader.interstitialAd != null && !loader.interstitialAd.isExpired()
                    && !loader.interstitialAd.isShown()) {
                needRequestNewAd = false;
                Log.d("LoadingBatteryResultIntersLoader", "getCacheNative: \u4f7f\u7528\u7f13\u5b58\u5e7f\u544a");
                // Delivered synchronously, so pendingInterstitial is set before this method
                // returns.
                adSourceListener.onAdLoaded(loader.interstitialAd);
                loader.setInterstitialCallback(adSourceListener);
            } else {
                if (loader.interstitialAd != null) {
                    Log.d("LoadingBatteryResultIntersLoader", "remove impression mNativeAd");
                    // A stale cached ad is discarded, and the code goes on to request a new one.
                    loader.interstitialAd.discard();
                }
            }
            if (!needRequestNewAd) {
                return;
            }
        }
        // only request again once the configured interval since the last request has passed
        long preInterval = System.currentTimeMillis();
        long savePreInterval = LockerAdPrefs.getLong(loader.context, "key_ad_battery_result_inters");
        long interval = LoadingResultInterstitialProp.getInstance(loader.context).getResultIntersIntervalMillis(2);
        // A request is allowed when the current time is not after the saved time, or when more
        // than the interval has passed. Example: saved 10,000 ms, interval 60,000 ms and now
        // 50,000 ms gives a 40,000 ms gap, so no request is made.
        boolean matchCondition = preInterval <= savePreInterval || preInterval - savePreInterval > interval;
        if (!matchCondition) {
            Log.d("LoadingBatteryResultIntersLoader", "preload() returned: Not match condition");
            return;
        }

        // Returns without a new request while the previous loader is still loading.
        if (loader.interstitialLoader != null && loader.interstitialLoader.loading) {
            Log.d("LoadingBatteryResultIntersLoader", "preload() returned: isLoading");
            return;
        }
        Log.d("LoadingBatteryResultIntersLoader",
                "\u843d\u5730\u9875\u52a0\u901f\u5e7f\u544a\u8bf7\u6c42\u4e00\u4e2a\u65b0\u7684\u5e7f\u544a");

        // Stored so the loader's load listener can deliver the result to this activity.
        loader.callback = adSourceListener;
        Log.d("LoadingBatteryResultIntersLoader", "startLoad: Interstitial");

        // Best-wait time, ad timeout, request type, expire strategy and ad strategy are all read
        // from the same config with argument 2.
        long loadTimeout = LoadingResultInterstitialProp.getInstance(loader.context).getResultIntersBestWaitMillis(2);
        long waitTimeout = LoadingResultInterstitialProp.getInstance(loader.context).getResultIntersAdTimeOutMillis(2);
        boolean requestType = LoadingResultInterstitialProp.getInstance(loader.context).isResultIntersRequestType(2);
        String expireStrategy = LoadingResultInterstitialProp.getInstance(loader.context).getResultIntersExpireStrategy(2);
        String strategy = LoadingResultInterstitialProp.getInstance(loader.context).getResultIntersAdStrategy(2);
        AdCacheLoader.AdOptionsBuilder optionsBuilder = new AdCacheLoader.AdOptionsBuilder();
        optionsBuilder.bestWaitMillis = loadTimeout;
        optionsBuilder.requestType = requestType;
        // The cache options and the request config are kept on the loader and passed to the new
        // InterstitialAdLoader.
        loader.cacheLoader = optionsBuilder.build();
        AdConfig.AdRequestBuilder requestBuilder = new AdConfig.AdRequestBuilder().setStrategy(strategy, waitTimeout);
        requestBuilder.expireStrategy = expireStrategy;
        requestBuilder.cacheLoader = loader.cacheLoader;
        loader.eventLoader = requestBuilder.build();
        loader.interstitialLoader = new InterstitialAdLoader(loader.context, loader.eventLoader,
                "M-SmartLockerFiv-BatteryResBackInter-0008");

        // The load listener is built around the loader singleton, where the callback set above is
        // stored.
        loader.interstitialLoader.setListener(new LoadingBatteryResultIntersLoadListener(loader));
        // remember when the request was made
        LockerAdPrefs.putLong(loader.context, "key_ad_battery_result_inters", System.currentTimeMillis());
    }
}
