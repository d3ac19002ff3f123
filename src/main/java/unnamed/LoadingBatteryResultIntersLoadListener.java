/*
 * Passes the interstitial load results of a LoadingBatteryResultIntersLoader on to that loader's
 * callback.
 */
package unnamed;

import android.util.Log;

public final class LoadingBatteryResultIntersLoadListener implements InterstitialAdLoader.AdSourceListener {
    final LoadingBatteryResultIntersLoader loader;
    public LoadingBatteryResultIntersLoadListener(LoadingBatteryResultIntersLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {

        // Stored even when null, replacing the previous ad; a null ad sends nothing to the
        // callback.
        loader.interstitialAd = interstitialAd;
        if (loader.callback != null) {
            if(loader.interstitialAd != null) {
                loader.callback.onAdLoaded(loader.interstitialAd);
                // The callback is first told of the load, then registered with the loader through
                // setInterstitialCallback.
                loader.setInterstitialCallback(loader.callback);
            }
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // The callback hears of the failure before it is logged; without a callback, only the log
        // line remains.
        if (loader.callback != null) {
            loader.callback.onAdFailed();
        }
        Log.d("LoadingBatteryResultIntersLoader", "onAdLoaded: failed" + reason);

    }
}
