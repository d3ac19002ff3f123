/*
 * Shows the notification ad held by NotifyAdManager in a dialog-style screen, as either a banner
 * or a native layout, and in the same onCreate prepares an interstitial through AdSourceManager.
 * The interstitial step either reuses a cached, unexpired, undisplayed ad or builds a new loader,
 * but only after a request interval and under a daily cap kept in the "ad_notification"
 * preferences. Close and back either finish at once or, when an interstitial was marked ready,
 * start a delay on timeoutHandler: message 2 at one second and message 1 at the configured delay.
 * Interstitial listeners set there or in the load callback count shows and finish on dismissal,
 * and finish() tears down the shared manager state.
 */
package org.lormetor.notify;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.AdConfig;
import unnamed.AdNetwork;
import unnamed.AdCacheLoader;
import unnamed.InterstitialAdLoader;
import unnamed.AdSourceManager;
import unnamed.AdSourceLoadListener;
import unnamed.AdViewBinder;
import unnamed.BaseNativeAd;
import unnamed.Callback;
import unnamed.Clock;
import unnamed.InterstitialAd;
import unnamed.StarkNativeAd;
import unnamed.NotifyAdConfig;
import unnamed.NotifyAdManager;
import unnamed.NotifyHelper;
import unnamed.PrefsReader;
import unnamed.ResourceIds;
import unnamed.ResourceIds.IdRes;
import unnamed.ResourceIds.LayoutRes;
import unnamed.ResourceIds.StringRes;
import unnamed.AdConfigUtils;

/**
 * Fields are shared by onCreate, the close and back handlers, timeoutHandler and the ad callbacks;
 * the singletons AdSourceManager and NotifyAdManager carry the rest of the state between them.
 */
public class FbDialogActivity extends Activity {

    /**
     * Set in onCreate before any handler, listener or message can run; every singleton lookup and
     * preference access here goes through it.
     */
    Context appContext;
    View nativeAdRoot;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private Button installButton;
    /**
     * Taken from NotifyAdManager.currentAd in onCreate and destroyed in onDestroy after its
     * listener and click view are detached.
     */
    private StarkNativeAd nativeAd;
    View bannerAdRoot;
    private MediaView bannerMediaView;
    private ImageView loadingView;
    /**
     * Created only in startCountdown, so it stays null on the paths that schedule message 1
     * directly; hence the null checks before end().
     */
    ObjectAnimator rotationAnimator;
    /**
     * False until message 2 arrives one second into the countdown; the load callback in onCreate
     * ignores results delivered before then.
     */
    boolean allowAdShow;
    /**
     * The no-argument Handler binds to the Looper of the thread running the field initializer, the
     * main thread for an activity. What 1 is the deadline and what 2 the one-second mark;
     * removeCallbacksAndMessages(null) drops both.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // At the deadline, no available interstitial means the dialog just closes.
                    if (AdSourceManager.getInstance(appContext).getAvailableAdSource() == null) {
                        FbDialogActivity.this.finish();
                        return;
                    }
                    InterstitialAd interstitialAd = AdSourceManager.getInstance(appContext).getAvailableAdSource();

                    // Clears any message still queued, for example message 2 when the configured
                    // delay is under one second.
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    if (rotationAnimator != null) {
                        rotationAnimator.end();
                    }

                    // The ad is unregistered before the new listener replaces whatever listener it
                    // had.
                    interstitialAd.unregister();

                    interstitialAd.listener = new InterstitialAd.InterstitialListener() {
                        @Override
                        public final void onAdStart() {
                        }

                        @Override
                        public final void recordShown() {
                            // Daily show counter compared with the cap in onCreate and reset to 0
                            // at the stored reset time; for example a stored 3 becomes 4.
                            int times = PrefsReader.getInt(appContext, "ad_notification", "notify_inter_t_t_t", 0);
                            PrefsReader.setInt(appContext, "ad_notification", "notify_inter_t_t_t", times + 1);
                        }

                        @Override
                        public final void onAdDismissed() {
                            // Closing the dialog after the interstitial is dismissed runs the
                            // teardown in finish().
                            finish();
                        }
                    };
                    return;
                }
                case 2: {
                    // Set even when nothing is available yet, so an interstitial delivered later
                    // through the onCreate callback is still handed over; unlike message 1, a
                    // missing ad does not finish the dialog here.
                    allowAdShow = true;

                    InterstitialAd interstitialAd = AdSourceManager.getInstance(appContext).getAvailableAdSource();

                    if (interstitialAd != null) {
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                        if (rotationAnimator != null) {
                            rotationAnimator.end();
                        }
                        interstitialAd.unregister();
                        interstitialAd.listener = new InterstitialAd.InterstitialListener() {
                            @Override
                            public final void onAdStart() {
                            }

                            @Override
                            public final void recordShown() {
                                int times = PrefsReader.getInt(appContext, "ad_notification", "notify_inter_t_t_t", 0);
                                PrefsReader.setInt(appContext, "ad_notification", "notify_inter_t_t_t", times + 1);
                            }

                            @Override
                            public final void onAdDismissed() {
                                FbDialogActivity.this.finish();
                            }
                        };
                    }
                    return;
                }
                default: {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(LayoutRes.notify_ads_layout);
        appContext = getApplicationContext();

        // ui
        nativeAdRoot = findViewById(ResourceIds.IdRes.ad_native_root);
        // Both roots are looked up; one of them is hidden below depending on whether the ad is a
        // banner.
        bannerAdRoot = findViewById(ResourceIds.IdRes.ad_banner_root);

        bannerMediaView = (MediaView) findViewById(IdRes.mediaView_banner);
        iconView = (ImageView) findViewById(IdRes.imageView_icon);
        titleView = (TextView) findViewById(IdRes.textview_title);
        summaryView = (TextView) findViewById(IdRes.textview_summary);
        installButton = (Button) findViewById(IdRes.button_install);
        loadingView = (ImageView) findViewById(IdRes.notify_loading_anim_image);

        AdSourceManager adSourceManager = AdSourceManager.getInstance(appContext);
        // Passed to the loader's AdSourceLoadListener and also called directly for a reused cached
        // ad; it does nothing unless allowAdShow is already true, and otherwise performs the same
        // handover as the timeoutHandler messages.
        Callback callback = new Callback() {
            @Override
            public final void onResult(Object loadedAd) {
                InterstitialAd result = (InterstitialAd) loadedAd;
                if (allowAdShow) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    if (rotationAnimator != null) {
                        rotationAnimator.end();
                    }

                    result.unregister();
                    result.listener = new InterstitialAd.InterstitialListener() {
                        @Override
                        public final void onAdStart() {
                        }

                        @Override
                        public final void recordShown() {
                            int times = PrefsReader.getInt(appContext, "ad_notification", "notify_inter_t_t_t", 0);
                            PrefsReader.setInt(appContext, "ad_notification", "notify_inter_t_t_t", times + 1);
                        }

                        @Override
                        public final void onAdDismissed() {
                            FbDialogActivity.this.finish();
                        }
                    };
                }
            }
        };
        // Cleared first and set true only when a cached ad is reused or a new loader is created;
        // close and back read it to choose between finishing at once and the delay.
        adSourceManager.adReady = false;
        // The labeled block lets the cached-ad path skip all request logic with a single break.
        loadInterstitial:
        {
            // With the feature disabled the whole interstitial step is skipped and adReady stays
            // false.
            if (NotifyHelper.isInterNotifyEnabled(adSourceManager.context)) {
                // reuse the cached interstitial if it can still be shown
                if (adSourceManager.currentAdSource != null) {
                    boolean cachedAdUsed;
                    if (adSourceManager.currentAdSource != null && !adSourceManager.currentAdSource.isExpired()
                            && !adSourceManager.currentAdSource.isDisplayed()) {
                        callback.onResult(adSourceManager.currentAdSource);
                        adSourceManager.adReady = true;
                        cachedAdUsed = true;
                    } else {
                        if (adSourceManager.currentAdSource != null) {
                            // An expired or already displayed ad is destroyed, then control falls
                            // through to request a new one.
                            adSourceManager.currentAdSource.destroy();
                        }
                        cachedAdUsed = false;
                    }
                    if (cachedAdUsed) {
                        break loadInterstitial;
                    }
                }
                long now = System.currentTimeMillis();
                long lastRequestTime = PrefsReader.getLong(adSourceManager.context, "ad_notification", "notify_inter_la_req_t", 0L);
                // A negative interval counts as 0. With 300 seconds the limit is 300000 ms: last
                // request at 1000000 and now 1200000 gives 200000, so no request; at 1400000 the
                // gap is 400000 and a request follows.
                long intervalSec = NotifyAdConfig.getInstance(adSourceManager.context).getLongConfig("no.inter.interval.sec", "eG8d4Bs", 0L);
                // request again only after the configured interval or when the clock went back
                if (now - lastRequestTime > (intervalSec < 0L ? 0L : intervalSec) * 1000L || now < lastRequestTime) {
                    long resetTime = PrefsReader.getLong(adSourceManager.context, "ad_notification", "notify_inter_first_mi_c_t_t_m", 0L);
                    // A stored 0 means no reset time was ever recorded, so the next one from Clock
                    // is stored first.
                    if (resetTime == 0L) {
                        resetTime = Clock.getNextResetTime();
                        PrefsReader.setLong(adSourceManager.context, "ad_notification", "notify_inter_first_mi_c_t_t_m", resetTime);
                    }
                    boolean dailyLimitReached;
                    // Once the reset time is reached the show counter is zeroed and the next reset
                    // time stored, so the cap is not applied on this pass.
                    if (System.currentTimeMillis() - resetTime >= 0L) {
                        PrefsReader.setInt(adSourceManager.context, "ad_notification", "notify_inter_t_t_t", 0);
                        PrefsReader.setLong(adSourceManager.context, "ad_notification", "notify_inter_first_mi_c_t_t_m", Clock.getNextResetTime());
                        dailyLimitReached = false;
                    } else {
                        int maxDaily = NotifyAdConfig.getInstance(adSourceManager.context).getIntConfig("no.ad.max.im.daily", "WGC28UN", 10);
                        // A negative configured cap falls back to 10; with cap 10 a counter of 10
                        // means the limit is reached and no new loader is built.
                        int dailyLimit = maxDaily < 0 ? 10 : maxDaily;
                        if (PrefsReader.getInt(adSourceManager.context, "ad_notification", "notify_inter_t_t_t", 0) >= dailyLimit) {
                            dailyLimitReached = true;
                        } else {
                            dailyLimitReached = false;
                        }
                    }
                    // A loader that is still loading is kept, so at most one load is in flight
                    // through the manager.
                    if (!dailyLimitReached && (adSourceManager.adSourceLoader == null || !adSourceManager.adSourceLoader.loading)) {
                        // Marked ready as soon as the loader is built, before any ad has actually
                        // loaded.
                        adSourceManager.adReady = true;
                        long timeoutSec = NotifyAdConfig.getInstance(adSourceManager.context).getLongConfig("no.inter.t.sec", "SayOZU6", 20L);
                        // Negative values fall back to 20 seconds; for example 15 gives 15000 ms
                        // as the placement timeout.
                        long timeoutMs = (timeoutSec < 0L ? 20L : timeoutSec) * 1000L;
                        NotifyAdConfig sourceConfig = NotifyAdConfig.getInstance(adSourceManager.context);
                        String defaultSources = sourceConfig.getStringOrDefault("no.inter.str", "");
                        // The placement string is the remote value under these keys, with the
                        // local "no.inter.str" value as its default.
                        String adSources = sourceConfig.remoteConfig.getStringByKeys(sourceConfig.context, "CP3nNa7", "CP3nNa7", defaultSources);
                        NotifyAdConfig expireConfig = NotifyAdConfig.getInstance(adSourceManager.context);
                        String defaultExpire = expireConfig.getStringOrDefault("no.inter.ad.source.expire.str", "");
                        String expireStrategy = expireConfig.remoteConfig.getString(expireConfig.context, "fHGbs47", defaultExpire);
                        adSourceManager.cache = new AdCacheLoader.AdOptionsBuilder().build();
                        AdConfig.Builder configBuilder = new AdConfig.Builder().setPlacement(adSources, timeoutMs);
                        configBuilder.expireStrategy = expireStrategy;
                        configBuilder.adOptions = adSourceManager.cache;
                        adSourceManager.store = configBuilder.build();
                        // The new loader replaces the manager's previous one and uses the config
                        // just stored on the manager.
                        adSourceManager.adSourceLoader = new InterstitialAdLoader(adSourceManager.context, adSourceManager.store, "M-NotiAd-CloseNative-Inter-0003");
                        // The listener passes load results to the callback above.
                        adSourceManager.adSourceLoader.setListener(new AdSourceLoadListener(adSourceManager, callback));
                        // Records the request time read by the interval check on the next
                        // onCreate.
                        PrefsReader.setLong(adSourceManager.context, "ad_notification", "notify_inter_la_req_t", System.currentTimeMillis());
                    }
                }
            }
        }

        nativeAd = NotifyAdManager.getInstance(appContext).currentAd;
        // Without an ad or its content there is nothing to show; finish() also releases a loader
        // created just above.
        if (nativeAd == null || nativeAd.getContent() == null) {
            finish();
            return;
        }

        // Pending messages with what 4 are removed from the manager's handler before the ad is
        // bound.
        NotifyAdManager.getInstance(appContext).messageHandler.removeMessages(4);

        if (nativeAd.isBannerAd()) {
            bannerAdRoot.setVisibility(View.VISIBLE);
            nativeAdRoot.setVisibility(View.GONE);

            // The banner path binds only the ad-choice view inside the banner root.
            AdViewBinder.Builder bannerBuilder = new AdViewBinder.Builder(bannerAdRoot);
            bannerBuilder.adChoiceId = IdRes.ad_banner;
            AdViewBinder binder = bannerBuilder.build();
            nativeAd.bindView(binder);
        } else {
            nativeAdRoot.setVisibility(View.VISIBLE);
            bannerAdRoot.setVisibility(View.GONE);

            BaseNativeAd ad = nativeAd.getContent();
            // An icon object without a drawable hides the icon view; a null icon leaves the view
            // as the layout defines it.
            if (ad.icon != null) {
                if (ad.icon.getDrawable() == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setImageDrawable(ad.icon.getDrawable());
                }
            }
            titleView.setText(ad.title);
            summaryView.setText(ad.text);
            // An empty call-to-action falls back to the local install label.
            if (!TextUtils.isEmpty(ad.callToAction)) {
                installButton.setText(ad.callToAction);
            } else {
                installButton.setText(getString(StringRes.notify_ad_btn_install));
            }

			/* bind view and listener */
            StarkNativeAd starkAd = nativeAd;
            NotifyAdConfig strategyConfig = NotifyAdConfig.getInstance(this);
            String defaultStrategy = strategyConfig.getStringOrDefault("notify.ad.click.strategy.source", "");
            String adStrategy = strategyConfig.remoteConfig.getString(strategyConfig.context, "DaL3iFK", defaultStrategy);
            // The remote strategy string is parsed into a map from short network codes to a
            // strategy number.
            Map<String, Integer> adStrategyMap = AdConfigUtils.parseClickStrategyMap(adStrategy);
            AdNetwork network = starkAd.getNetwork();
            String adName = null;
            // Maps the ad network to the code used as map key; networks not listed keep adName
            // null, which leads to a plain bindView.
            switch (network) {
                case FACEBOOK_NATIVE:
                    adName = "an";
                    break;
                case ADMOB_NATIVE:
                    adName = "ab";
                    break;
                case MY_TARGET_NATIVE:
                    adName = "ta";
                    break;
                case APP_LOVIN_NATIVE:
                    adName = "al";
                    break;
                default: {
                    // The inner switch groups the three union-style networks under one code.
                    switch (network) {
                        case UNION_OFFER:
                        case UNION_RECOMMEND_NATIVE:
                        case FAMILY_APP_UNION:
                            adName = "un";
                            break;
                        default:
                    }
                }
                break;
            }

            AdViewBinder.Builder nativeBuilder = new AdViewBinder.Builder(nativeAdRoot);
            nativeBuilder.mediaViewId = IdRes.mediaView_banner;
            nativeBuilder.iconId = IdRes.imageView_icon;
            nativeBuilder.titleId = IdRes.textview_title;
            nativeBuilder.summaryId = IdRes.textview_summary;
            nativeBuilder.adChoiceId = IdRes.adchoice;
            nativeBuilder.callToActionId = IdRes.button_install;
            AdViewBinder binder = nativeBuilder.build();
            // Any missing piece, such as no map, an empty strategy string, an unknown network or
            // no entry for it, falls back to a full bindView.
            if (adStrategyMap == null || adStrategyMap.isEmpty() || TextUtils.isEmpty(adStrategy) || TextUtils.isEmpty(adName) || !adStrategyMap.containsKey(adName)) {
                starkAd.bindView(binder);
            } else {
                // Strategy 0 binds normally, 1 to 3 pass a narrowing set of clickable views to
                // prepare, and any other value binds nothing. For example, with an → 3 and a
                // FACEBOOK_NATIVE ad, only the install button is passed.
                switch (adStrategyMap.get(adName)) {
                    case 0:
                        starkAd.bindView(binder);
                        break;
                    case 1:
                        ArrayList<View> views = new ArrayList<>();
                        views.add(summaryView);
                        views.add(installButton);
                        views.add(bannerMediaView);
                        starkAd.prepare(binder, views);
                        break;
                    case 2:
                        ArrayList<View> installAndSummaryViews = new ArrayList<>();
                        installAndSummaryViews.add(installButton);
                        installAndSummaryViews.add(summaryView);
                        starkAd.prepare(binder, installAndSummaryViews);
                        break;
                    case 3:
                        ArrayList<View> installOnlyViews = new ArrayList<>();
                        installOnlyViews.add(installButton);
                        starkAd.prepare(binder, installOnlyViews);
                        break;
                    default:
                        break;
                }
            }
        }

        // With an interstitial marked ready the click starts the delay instead of closing, and
        // hides the ad views and the close button so only the loading image can remain.
        findViewById(ResourceIds.IdRes.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The handler returns right after finish(), so no new messages are posted.
                if (!AdSourceManager.getInstance(appContext).adReady) {
                    finish();
                    return;
                }
                if (NotifyAdConfig.getInstance(appContext).isNoAdInstallEnabled()) {
                    startCountdown();
                } else {
                    // Without the countdown no message 2 is sent, so allowAdShow stays false and
                    // only message 1 can hand over an interstitial.
                    timeoutHandler.sendEmptyMessageDelayed(1, NotifyAdConfig.getInstance(appContext).getNoAdInstallDelayMs());
                }
                nativeAdRoot.setVisibility(View.GONE);
                bannerAdRoot.setVisibility(View.GONE);
                findViewById(ResourceIds.IdRes.imageView_close).setVisibility(View.GONE);
            }
        });
        // A click on the ad closes the dialog through finish(); the impression callback only
        // fetches the manager instance.
        nativeAd.setListener(new StarkNativeAd.NativeAdListener() {
            @Override
            public final void onAdImpression(View view) {
                NotifyAdManager.getInstance(getApplicationContext());
            }

            @Override
            public final void onAdClicked(View view) {
                NotifyAdManager.getInstance(getApplicationContext());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and click view are detached before destroy, so no callback reaches this
        // finishing activity.
        if (nativeAd != null) {
            nativeAd.setListener(null);
            nativeAd.setClickView(null);
            nativeAd.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();

        if (rotationAnimator != null) {
            rotationAnimator.end();
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        NotifyAdManager notifyAdManager = NotifyAdManager.getInstance(appContext);
        notifyAdManager.stop();
        if (notifyAdManager.fileLocker != null) {
            notifyAdManager.fileLocker.unlock();
        }
        if (notifyAdManager.currentAd != null) {
            // A current ad that is neither ready, shown nor clicked is left on the manager.
            if (notifyAdManager.currentAd.isReady() || notifyAdManager.currentAd.isShown() || notifyAdManager.currentAd.isClicked()) {
                notifyAdManager.currentAd.setListener(null);
                notifyAdManager.currentAd.setClickView(null);
                notifyAdManager.currentAd.destroy();
                notifyAdManager.currentAd = null;
            }
        }
        if (notifyAdManager.listener != null) {
            notifyAdManager.listener = null;
        }

        final AdSourceManager adSourceManager = AdSourceManager.getInstance(appContext);
        // Listeners are cleared before release so the loader and the interstitial no longer call
        // back into this activity.
        if (adSourceManager.adSourceLoader != null) {
            adSourceManager.adSourceLoader.adListener = null;
            adSourceManager.adSourceLoader.release();
        }
        if (adSourceManager.currentAdSource != null) {
            adSourceManager.currentAdSource.listener = null;
            adSourceManager.currentAdSource.release();
        }
    }

    /**
     * Back never calls super, so while an interstitial is marked ready it starts the delay instead
     * of closing; unlike the close button, the countdown path keeps the ad views and the close
     * button visible.
     */
    @Override
    public void onBackPressed() {
        // As with the close button, the method returns right after finish().
        if (!AdSourceManager.getInstance(appContext).adReady) {
            finish();
            return;
        }
        if (NotifyAdConfig.getInstance(appContext).isNoAdInstallEnabled()) {
            startCountdown();
        } else {
            nativeAdRoot.setVisibility(View.GONE);
            bannerAdRoot.setVisibility(View.GONE);
            timeoutHandler.sendEmptyMessageDelayed(1, NotifyAdConfig.getInstance(appContext).getNoAdInstallDelayMs());
        }
    }

    /**
     * Schedules message 2 at 1000 ms and message 1 at the configured delay, and spins the loading
     * image once per second. For example, 5000 ms gives 5 repeats, so 6 one-second turns; a delay
     * under 1000 ms gives 0 repeats and message 1 before message 2.
     */
    final void startCountdown() {
        long countdown = NotifyAdConfig.getInstance(appContext).getNoAdInstallDelayMs();
        int repeats = (int) (countdown / 1000);
        timeoutHandler.sendEmptyMessageDelayed(2, 1000);
        timeoutHandler.sendEmptyMessageDelayed(1, countdown);

        // The loading image is made visible before its rotation starts.
        loadingView.setVisibility(View.VISIBLE);
        rotationAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(repeats);
        rotationAnimator.start();
    }

}
