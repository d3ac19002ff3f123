/*
 * Handles interstitial loads for a LoadingBatteryAnimationEndIntersLoader. A new ad replaces and
 * destroys the cached ones, then gets a listener that only logs click, show and close. Failures
 * are logged and nothing else happens.
 */
package unnamed;

import android.util.Log;

public final class LoadingBatteryAnimationEndIntersLoadListener implements InterstitialAdLoader.AdSourceListener {
    final LoadingBatteryAnimationEndIntersLoader loader;
    public LoadingBatteryAnimationEndIntersLoadListener(LoadingBatteryAnimationEndIntersLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // A null ad is ignored, leaving the cache as it was.
        if (interstitialAd != null) {

            // cachedAds must already exist here; unlike in the native listener, it is not created
            // on demand.
            if (loader.cachedAds .size() > 0) {
                int length = loader.cachedAds.size();
                for (int i = 0; i < length; i++) {
                    InterstitialAd tempNativeAd = loader.cachedAds.get(i);
                    // Null entries are skipped rather than destroyed, but clear removes them as
                    // well.
                    if (tempNativeAd != null) {
                        tempNativeAd.destroy();
                    }
                }
                loader.cachedAds.clear();
            }
            Log.d("LoadingBatteryAnimationEndIntersLoader", "getCacheNative: 请求广告成功，存入缓存池中");
            loader.cachedAds.add(interstitialAd);

            // Set after the ad is cached, replacing any listener the ad already had.
            interstitialAd.listener = new InterstitialAd.InterstitialListener() {
                @Override
                public void onAdClicked() {
                    Log.d("LoadingBatteryAnimationEndIntersLoader", "onInterstitialAdClicked: ");
                }

                @Override
                public void onAdShow() {

                    Log.d("LoadingBatteryAnimationEndIntersLoader", "onInterstitialAdShow: ");
                }

                @Override
                public void onAdClosed() {
                    Log.d("LoadingBatteryAnimationEndIntersLoader", "onInterstitialAdClosed: ");

                }
            };
        }
    }

    @Override
    public void onAdFailed(String reason) {
        Log.d("LoadingBatteryAnimationEndIntersLoader", "onAdFailed: reason" + reason);

    }
}
