/*
 * Shows a spinning scan animation while two sources race to supply an app list, then hands that
 * list to LoadingBatteryResultActivity. A background thread posts the installed-app list through
 * scanHandler, and a BatteryScanHelper scanner reports its own result through a callback.
 * Whichever path completes the scan calls scanFinish, which stores the list in the AppListHolder
 * singleton, opens the result screen and finishes, unless the user has already left. The fields
 * scanList, scanCallbackReceived, scanFinished and userExited are shared between the two paths to
 * decide who ends the scan. Creating the activity also starts throttled preloads of a native ad
 * and an interstitial on their singleton loaders.
 */
package com.taldario.loadingpage.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppModels;
import unnamed.AppListHolder;
import unnamed.BatteryScanHelper;
import unnamed.EventMessage;
import unnamed.InstalledAppsLoader;
import unnamed.AdCacheLoader;
import unnamed.AdConfig;
import unnamed.InterstitialAdLoader;
import unnamed.NativeAdLoader;
import unnamed.NativeRequestOptions;
import unnamed.LoadingAnimEndInterstitialProp;
import unnamed.LoadingBatteryAdLoader;
import unnamed.LoadingBatteryAdLoadListener;
import unnamed.LoadingBatteryAnimationEndIntersLoader;
import unnamed.LoadingBatteryAnimationEndIntersLoadListener;
import unnamed.LoadingNativeProp;
import unnamed.LockerAdPrefs;

public class LoadingBatteryScanActivity extends Activity implements View.OnClickListener {

    private ImageView rotatingImage;
    /**
     * Application context, used for the loaders and singletons so they do not hold this activity.
     */
    Context context;
    private FrameLayout closeLayout;
    ObjectAnimator rotationAnimator;
    /**
     * Set only by scanFinish when it navigates; stops the handler from ending the scan a second
     * time and lets the animator stop repeating.
     */
    boolean scanFinished;
    /**
     * Set by the close button, back press or event id 390; once true, scanFinish neither stores
     * the list nor opens the result screen.
     */
    boolean userExited;
    /**
     * Becomes true when the scanner reports, even with an empty list, so the handler knows it may
     * end the scan with the installed-app list.
     */
    boolean scanCallbackReceived;
    /**
     * Installed-app list from the background thread; the fallback when the scanner reports
     * nothing.
     */
    List<AppModels.AppEntry> scanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_scan_layout);
        context = getApplicationContext();
        EventBus.getDefault().register(this);

        rotatingImage = (ImageView) findViewById(R.id.top_circle);
        closeLayout = (FrameLayout) findViewById(R.id.scan_anim_close);
        closeLayout.setOnClickListener(this);

        // Loads installed apps off the main thread and posts them as what 0, so the list is read
        // by handleMessage on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppModels.AppEntry> appEntries = InstalledAppsLoader.getInstance(context).getAppInfos();
                Message message = Message.obtain();
                message.what = 0;
                message.obj = appEntries;
                scanHandler.sendMessage(message);
            }
        }).start();

        startScanAnim();
        BatteryScanHelper helper = new BatteryScanHelper(context);
        BatteryScanHelper.ScanResultListener listener = new BatteryScanHelper.ScanResultListener() {
            @Override
            public void onResult(List<AppModels.AppEntry> entryList) {
                scanCallbackReceived = true;
                // A non-empty scanner result wins and is passed as a real result. On an empty
                // result the installed-app list is used if it has already arrived, and pending
                // handler messages are cleared; otherwise nothing happens here and handleMessage
                // ends the scan when the list comes in.
                if (entryList.size() != 0) {
                    Log.d("LoadingBatteryActivity", "scanFinish: 获取扫描结束列表=");
                    scanFinish(entryList, true);
                } else {
                    if (scanList != null) {
                        scanFinish(scanList, false);
                        Log.d("LoadingBatteryActivity", "scanFinish: 获取下载应用列表个数为");
                        scanHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        Log.i("BatteryScanHelper", "onStartScan ");
        // The listener is assigned before the scanner starts, so the scanner has somewhere to
        // report its result.
        helper.listener = listener;
        helper.scanner.start();
        // Both ad requests run alongside the scan and do not affect when the activity navigates.
        requestForNativeAds();
        requestForAnimEndInterstitialAd();
    }

    /**
     * Sets the loader's current interstitial from its cache, then returns early if the switch is
     * off, a cached ad is still usable, the request interval has not passed, or a load is in
     * progress. Otherwise it builds new options and a loader on the singleton and records the
     * time.
     */
    private void requestForAnimEndInterstitialAd() {
        Log.d("LoadingBatteryActivity", "requestForAnimEndInterstitialAd: ");
        LoadingBatteryAnimationEndIntersLoader intersLoader = LoadingBatteryAnimationEndIntersLoader.getInstance(context);
        if (intersLoader.cachedAds == null) {
            intersLoader.cachedAds = new ArrayList<>();
        }
        // The first cached ad becomes the current one. On an empty list, interstitialAd keeps whatever
        // value it had.
        if (intersLoader.cachedAds.size() > 0) {
            intersLoader.interstitialAd = intersLoader.cachedAds.get(0);
        }
        if (!LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).isPreIntersAdEnabled(2)) {
            Log.d("LoadingBatteryAnimationEndIntersLoader", "开关关闭");
            return;
        }
        // 缓存的广告仍可用时不再请求
        if (intersLoader.interstitialAd != null
                && !intersLoader.interstitialAd.isExpired() && !intersLoader.interstitialAd.isDestroyed()) {
            Log.d("LoadingBatteryAnimationEndIntersLoader", "getCacheNative: 仍然使用缓存广告");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastRequestTime = LockerAdPrefs.getLong(intersLoader.context, "key_ad_battery_anim_end_inters");
        long interval = LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).getPreIntersIntervalMillis(2);
        // Throttle window: with a last request at 1,000,000 ms, an interval of 60,000 and now at
        // 1,030,000, the gap of 30,000 is within the interval, so no request is made. If the clock
        // reads at or before the stored time, the check fails and a request goes ahead.
        if (currentTimeMillis > lastRequestTime && currentTimeMillis - lastRequestTime <= interval) {
            Log.d("LoadingBatteryAnimationEndIntersLoader", "preload() returned: Not match condition");
            return;
        }
        if (intersLoader.interstitialLoader != null && intersLoader.interstitialLoader.isLoading) {
            Log.d("LoadingBatteryAnimationEndIntersLoader", "preload() returned: isLoading");
            return;
        }
        Log.d("LoadingBatteryAnimationEndIntersLoader", "落地页加速广告请求一个新的广告");
        long bestWaitTime = LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).getPreIntersBestWaitMillis(2);
        long timeout = LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).getPreIntersAdTimeOutMillis(2);
        boolean parallel = LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).isPreIntersRequestType(2);
        String expirePolicy = LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).getPreIntersExpireStrategy(2);
        String adSources = LoadingAnimEndInterstitialProp.getInstance(intersLoader.context).getPreIntersAdStrategy(2);
        // Cache options, best wait and the parallel flag, are built first because the request
        // parameters take the resulting cacheLoader; both are kept on the singleton.
        AdCacheLoader.AdOptionsBuilder strategyBuilder = new AdCacheLoader.AdOptionsBuilder();
        strategyBuilder.bestWaitMillis = bestWaitTime;
        strategyBuilder.requestType = parallel;
        intersLoader.cacheLoader = strategyBuilder.build();
        AdConfig.AdRequestBuilder paramsBuilder = new AdConfig.AdRequestBuilder().setStrategy(adSources, timeout);
        paramsBuilder.expireStrategy = expirePolicy;
        paramsBuilder.cacheLoader = intersLoader.cacheLoader;
        intersLoader.eventLoader = paramsBuilder.build();
        intersLoader.interstitialLoader = new InterstitialAdLoader(intersLoader.context, intersLoader.eventLoader,
                "M-SmartLockerFiv-BatteryResInter-0007");
        intersLoader.interstitialLoader.setListener(new LoadingBatteryAnimationEndIntersLoadListener(intersLoader));
        // Saving the time here starts the throttle window checked by the next call.
        LockerAdPrefs.putLong(intersLoader.context, "key_ad_battery_anim_end_inters", System.currentTimeMillis());
    }

    /**
     * Same gating as the interstitial path, except a cached native ad that has already been shown
     * no longer counts as usable. When a request goes ahead, the old loader and ad are torn down
     * before a new loader is built, loaded and timestamped.
     */
    private void requestForNativeAds() {
        Log.i("LoadingBatteryActivity", "requestForNativeAds: ");
        LoadingBatteryAdLoader nativeAdLoader = LoadingBatteryAdLoader.getInstance(context);
        if (nativeAdLoader.cachedAds == null) {
            nativeAdLoader.cachedAds = new ArrayList<>();
        }
        if (nativeAdLoader.cachedAds.size() > 0) {
            nativeAdLoader.nativeAd = nativeAdLoader.cachedAds.get(0);
        }
        if (!LoadingNativeProp.getInstance(nativeAdLoader.context).isAdEnabled(2)) {
            Log.d("LoadingBatteryAdLoader", "开关关闭");
            return;
        }
        // 缓存的广告仍可用时不再请求
        if (nativeAdLoader.nativeAd != null && !nativeAdLoader.nativeAd.isExpired()
                && !nativeAdLoader.nativeAd.isImpressed() && !nativeAdLoader.nativeAd.isDestroyed()) {
            Log.d("LoadingBatteryAdLoader", "getCacheNative: 仍然使用缓存广告");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastRequestTime = LockerAdPrefs.getLong(nativeAdLoader.context, "key_ad_battery_native");
        long interval = LoadingNativeProp.getInstance(nativeAdLoader.context).getAdIntervalMillis(2);
        if (currentTimeMillis > lastRequestTime && currentTimeMillis - lastRequestTime <= interval) {
            Log.d("LoadingBatteryAdLoader", "preload() returned: Not match condition");
        } else if (nativeAdLoader.adLoader != null && nativeAdLoader.adLoader.isLoading()) {
            Log.d("LoadingBatteryAdLoader", "preload() returned: isLoading");
        } else {
            Log.d("LoadingBatteryAdLoader", "落地页电池优化广告请求一个新的广告");
            String adSources = LoadingNativeProp.getInstance(nativeAdLoader.context).getAdStrategy(2);
            long timeout = LoadingNativeProp.getInstance(nativeAdLoader.context).getAdTimeOutMillis(2);
            long bestWaitTime = LoadingNativeProp.getInstance(nativeAdLoader.context).getAdBestWaitMillis(2);
            boolean parallel = LoadingNativeProp.getInstance(nativeAdLoader.context).isAdRequestType(2);
            String expirePolicy = LoadingNativeProp.getInstance(nativeAdLoader.context).getAdExpireStrategy(2);
            Log.d("LoadingBatteryAdLoader", "落地页电池优化广告超时时间 = " + timeout);
            Log.d("LoadingBatteryAdLoader", "落地页电池优化广告最佳等待时间 = " + bestWaitTime);
            Log.d("LoadingBatteryAdLoader", "落地页电池优化广告是否并行 = " + parallel);
            Log.d("LoadingBatteryAdLoader", "落地页电池优化广告源过期时间策略 = " + expirePolicy);
            // Listeners are detached before destroy, so the old loader and ad send no further
            // events to the listener they had.
            if (nativeAdLoader.adLoader != null) {
                nativeAdLoader.adLoader.setAdListener(null);
                nativeAdLoader.adLoader.destroy();
            }
            if (nativeAdLoader.nativeAd != null) {
                nativeAdLoader.nativeAd.setEventListener(null);
                nativeAdLoader.nativeAd.destroy();
            }
            NativeAdLoader.AdLoaderBuilder loaderBuilder = new NativeAdLoader.AdLoaderBuilder(nativeAdLoader.context,
                    nativeAdLoader.placementId).setStrategy(adSources, timeout);
            NativeRequestOptions.AdRequestBuilder strategyBuilder = new NativeRequestOptions.AdRequestBuilder();
            strategyBuilder.parallel = parallel;
            strategyBuilder.bestWaitMillis = bestWaitTime;
            // The request options carry the parallel flag, best wait and expiry policy; the loader
            // carries the ad sources and timeout.
            nativeAdLoader.adLoader = loaderBuilder.setAdRequest(strategyBuilder.setExpireStrategy(expirePolicy).build()).build();
            nativeAdLoader.adLoader.setAdListener(new LoadingBatteryAdLoadListener(nativeAdLoader));
            nativeAdLoader.adLoader.load();
            LockerAdPrefs.putLong(nativeAdLoader.context, "key_ad_battery_native", System.currentTimeMillis());
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 0 carries the installed-app list. The list is always kept, but
            // it only ends the scan once the scanner has reported, and only a scan not yet ended.
            if (msg.what == 0) {
                scanList = (List<AppModels.AppEntry>) msg.obj;
                if (scanCallbackReceived && !scanFinished) {
                    Log.d("LoadingBatteryActivity", "获取扫描列表");
                    scanFinish((List<AppModels.AppEntry>) msg.obj, false);
                }
            }
        }
    };

    /**
     * 扫描结束，并跳转
     *
     * @param entryList  应用列表
     * @param isResultOk true 为扫描结果列表，false 为下载应用列表
     */
    private void scanFinish(List<AppModels.AppEntry> entryList, boolean isResultOk) {
        List<AppModels.AppEntry> appEntries = entryList;
        if (isResultOk) {
            Log.d("LoadingBatteryActivity", "scanFinish: 获取扫描结束列表个数为=" + appEntries.size());
        } else {
            Log.d("LoadingBatteryActivity", "scanFinish: 获取下载应用列表个数为=" + appEntries.size());
        }
        // If the user already left, the list is dropped and nothing opens.
        if (!userExited) {
            scanFinished = true;
            AppListHolder holder = AppListHolder.getInstance();
            holder.appInfos = appEntries;
            // Tells the result screen where the list came from: 5 scanner entries give true, while
            // an empty scanner result plus a 40-app installed list gives false.
            holder.hasLoaded = isResultOk;
            Intent intent = new Intent(LoadingBatteryScanActivity.this, LoadingBatteryResultActivity.class);
            startActivity(intent);
            LoadingBatteryScanActivity.this.finish();
        }
    }

    /**
     * Spins the image from 0 to 180 degrees once a second; Animation.INFINITE has the same value,
     * -1, as the animator's own infinite constant.
     */
    private void startScanAnim() {
        Log.d("LoadingBatteryActivity", "startScanAnim: 开始扫描动画");
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(rotatingImage, "rotation", 0f, 180f);
        }
        rotationAnimator.setRepeatCount(Animation.INFINITE);
        rotationAnimator.setDuration(1000);
        rotationAnimator.start();
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The repeat count drops to zero only after the scan has ended; otherwise the
                // rotation keeps repeating.
                if (scanFinished) {
                    rotationAnimator.setRepeatCount(0);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(EventMessage msg) {
        if (msg == null) {
            return;
        }
        int what = msg.id;
        // Only id 390 is handled; it counts as the user leaving and closes the screen without
        // navigating.
        if (what == 390) {
            Log.d("LoadingBatteryActivity", "onEventMainThread: 按下Home键");
            userExited = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base call finishes the activity; the flag stops a later scan result from opening the
        // result screen.
        userExited = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call made with this in onCreate.
        EventBus.getDefault().unregister(this);
        // end() comes before removeAllListeners, so the end listener still runs once before it is
        // detached.
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator.removeAllListeners();
        }
        if (scanHandler != null) {
            // Drops a pending installed-app message so it is not handled after the activity is
            // destroyed.
            scanHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing via this view counts as the user exiting, so scanFinish will not navigate.
        if (v.getId() == R.id.scan_anim_close) {
            userExited = true;
            finish();
        }
    }
}
