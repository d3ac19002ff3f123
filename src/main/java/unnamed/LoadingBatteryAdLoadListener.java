/*
 * Receives native ad load results for a LoadingBatteryAdLoader and keeps the newest ad in its
 * cachedAds list, destroying the ones it held before.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public final class LoadingBatteryAdLoadListener implements NativeAdLoaderListener {
    final LoadingBatteryAdLoader loader;
    public LoadingBatteryAdLoadListener(LoadingBatteryAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(StarkNativeAd nativeAd) {
        // A null ad is routed to onAdFailed with a null error, which only logs.
        if (nativeAd == null) {
            onAdFailed((NativeAdError) null);
            return;
        }
        Log.d("LoadingBatteryAdLoader", "落地页电池优化广告请求成功 nativeAd = [" + nativeAd + "]");

        // The cache list is created on the first successful load.
        if (loader.cachedAds == null) {
            loader.cachedAds = new ArrayList<>();
        }
        if (loader.cachedAds.size() > 0) {
            int length = loader.cachedAds.size();
            for (int i = 0; i < length; i++) {
                StarkNativeAd tempNativeAd = loader.cachedAds.get(i);
                // Each old ad loses its view and listener before destroy, so it no longer refers
                // to them; after the clear, the new ad is the list's only entry.
                tempNativeAd.setAdView(null);
                tempNativeAd.setNativeAdListener((StarkNativeAd.NativeAdListener) null);
                tempNativeAd.destroy();
            }
            loader.cachedAds.clear();
        }
        Log.d("LoadingBatteryAdLoader", "getCacheNative: 请求广告成功，存入缓存池中");
        loader.cachedAds.add(nativeAd);

    }

    @Override
    public void onAdFailed(NativeAdError adError) {
        Log.d("LoadingBatteryAdLoader", "落地页电池优化广告请求失败，失败原因:" + adError);
    }
}
