/*
 * Loads and hands out one native ad for the charging lock screen, held by a process-wide
 * singleton. loadAd runs its gates in order: the locker switch must be on, a cached ad that is
 * still unused is returned at once, and a new request is skipped if the last one falls inside the
 * configured interval or a load is still running. Otherwise it tears down the previous loader and
 * ad, builds a new loader from ChargingLockerProperties settings, starts it and records the
 * request time in LockerAdPrefs. An ad passed to the caller on either path also gets a listener
 * from trackImpression that reports clicks to ActivityLauncher.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class ChargingLockerAdLoader {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object to another thread.
     */
    private static volatile ChargingLockerAdLoader instance;
    /**
     * Holds the application context only, so the long-lived singleton keeps no Activity alive.
     */
    private Context context;
    /**
     * The loader behind the most recent request; each new request destroys it and replaces it.
     */
    public NativeAdLoader adLoader;
    /**
     * The last ad passed to a callback; the next loadAd reuses it if it is still unused, or
     * destroys it.
     */
    public StarkNativeAd nativeAd;


    //构造函数私有，禁止new对象
    private ChargingLockerAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the singleton on first call under a class lock. Only the first caller's context
     * matters, and later contexts are ignored.
     */
    public static ChargingLockerAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingLockerAdLoader.class) {
                if (instance == null) {
                    instance = new ChargingLockerAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The callback may fire synchronously with the cached ad, later from the loader, or never when
     * a gate returns early. It must be non-null when a reusable cached ad exists, because that
     * path calls it without a check.
     */
    public final void loadAd(final AdLoadCallback callback) {
        //1、判断开关是否打开
        ChargingLockerProperties locProperty = ChargingLockerProperties.getInstance(context);
        // With the switch off nothing is loaded and the callback is never called.
        if (!locProperty.isLockerEnable(0)) {
            Log.d("ChargingLockerAdLoader", "开关关闭: ");
            return;
        }
        //  2、是否使用缓存
        {
            boolean isUseCache = false;
            if (nativeAd != null) {
                // An ad counts as reusable only if it is not expired, not destroyed, and has not
                // yet been shown or clicked.
                if (nativeAd != null && !nativeAd.isExpired()
                        && !nativeAd.isDestroyed() && !nativeAd.isImpressed() && !nativeAd.isClicked()) {
                    Log.d("ChargingLockerAdLoader", "getCacheNative: 使用缓存广告");
                    isUseCache = true;
                    callback.onAdLoaded(nativeAd);
                    trackImpression(nativeAd);
                }
                // A spent ad is detached from its view and listener before destroy, so it sends no
                // further events to the old callback.
                if (nativeAd != null && !isUseCache) {
                    Log.d("ChargingLockerAdLoader", "remove impression mNativeAd");
                    Log.d("ChargingLockerAdLoader", "last mNativeAd title is" + nativeAd.getContent().title);
                    nativeAd.setAdView(null);
                    nativeAd.setNativeAdListener((StarkNativeAd.NativeAdListener) null);
                    nativeAd.destroy();
                }
            }
            if (isUseCache) {
                return;
            }
        }
        //  3、是否超过了请求间隔，没有超过则不重新请求
        {
            boolean isPreloadCondition = true;
            long currentTime = System.currentTimeMillis();
            long lastRequestTimeKey = LockerAdPrefs.getLong(context, LockerAdPrefs.KEY_AD_CHARGING_REQUEST_TIME);
            long timeInterval = locProperty.getChargingIntervalTime(0);
            //不满足条件，不去请求广告，直接return
            if (currentTime > lastRequestTimeKey && (currentTime - lastRequestTimeKey) <= timeInterval) {
                isPreloadCondition = false;
            }
            if (!isPreloadCondition) {
                Log.d("ChargingLockerAdLoader", "preload() returned: Not match condition");
                return;
            }
            //判断load是否正在执行，是则直接返回
            if (adLoader != null && adLoader.isLoading()) {
                Log.d("ChargingLockerAdLoader", "preload() returned: isLoading");
                return;
            }
        }


        Log.d("ChargingLockerAdLoader", "充电锁屏广告请求一个新的广告");
        String placementId = locProperty.getChargingStrategy(0);
        long timeout = locProperty.getChargingTimeout(0);
        long bestWaitTime = locProperty.getChargingBestWaittingTime(0);
        boolean parallel = locProperty.isParallelRequest(0);
        String expireTimeStrategy = locProperty.getExpireTimeStrategy(0);
        Log.d("ChargingLockerAdLoader", "充电锁屏广告超时时间 = " + timeout);
        Log.d("ChargingLockerAdLoader", "充电锁屏广告最佳等待时间 = " + bestWaitTime);
        Log.d("ChargingLockerAdLoader", "充电锁屏广告是否并行 = " + parallel);
        Log.d("ChargingLockerAdLoader", "充电锁屏广告源过期时间 = " + expireTimeStrategy);
        //若有上次没有使用完的广告，则销毁广告对象
        if (adLoader != null) {
            adLoader.setAdListener(null);
            adLoader.destroy();
        }
        if (nativeAd != null) {
            nativeAd.setNativeAdListener((StarkNativeAd.NativeAdListener) null);
            nativeAd.destroy();
        }
        NativeAdLoader.AdLoaderBuilder builder = new NativeAdLoader.AdLoaderBuilder(context, "M-SmartLockerFiv-Charge-0002").setStrategy(placementId, timeout);
        NativeRequestOptions.AdRequestBuilder requestBuilder = new NativeRequestOptions.AdRequestBuilder();
        requestBuilder.parallel = parallel;
        requestBuilder.placement = NativeRequestOptions.AdPlacement.WINDOW_FOR_CARD;
        requestBuilder.waitTime = bestWaitTime;
        // Request options combine the parallel flag, the WINDOW_FOR_CARD placement, the best wait
        // time and the expire strategy, all read above.
        adLoader = builder.setAdRequest(requestBuilder.setExpireStrategy(expireTimeStrategy).build()).build();
        adLoader.setAdListener(new NativeAdLoaderListener() {
            @Override
            public void onAdLoaded(StarkNativeAd nativeAd) {
                // A null ad is reported as a failure with a null error rather than passed to the
                // callback.
                if (nativeAd == null) {
                    onAdFailed((NativeAdError) null);
                    return;
                }
                Log.d("ChargingLockerAdLoader", "充电锁屏广告请求成功 nativeAd = [" + nativeAd + "]");
                // The new ad is stored, and so becomes reusable, only when a callback exists to
                // receive it.
                if (callback != null) {
                    ChargingLockerAdLoader.this.nativeAd = nativeAd;
                    callback.onAdLoaded(ChargingLockerAdLoader.this.nativeAd);
                    trackImpression(ChargingLockerAdLoader.this.nativeAd);

                }
            }

            @Override
            public void onAdFailed(NativeAdError adError) {
                Log.d("ChargingLockerAdLoader", "充电锁屏广告请求失败，失败原因:" + adError);
                if (callback != null) {
                    callback.onAdFailed();
                }
            }
        });
        adLoader.load();
        // The time is stored right after the load starts, whatever its outcome, so the interval
        // counts from the request and not from its result.
        LockerAdPrefs.putLong(context, LockerAdPrefs.KEY_AD_CHARGING_REQUEST_TIME, System.currentTimeMillis());
    }
    /**
     * Replaces any listener on the ad. Its click handler reports the click through
     * ActivityLauncher using the application context.
     */
    private void trackImpression(final StarkNativeAd ad) {
        ad.setNativeAdListener(new StarkNativeAd.NativeAdListener() {
            @Override
            public void onImpression(View view) {
                Log.d("ChargingLockerAdLoader", "充电锁屏广告展示");
                if (ad != null) {
                    AdNetwork network = ad.getAdNetwork();
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            break;
                        case ADMOB_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }

            @Override
            public void onClick(View view) {
                Log.d("ChargingLockerAdLoader", "充电锁屏广告点击");
                ActivityLauncher.onAdClicked(context);
                if (ad != null) {
                    AdNetwork network = ad.getAdNetwork();
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            break;
                        case ADMOB_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }
        });
    }
}
