/*
 * Stores a loaded ad in NativeAdPreloader and passes load results to the preloader's adListener;
 * clicks and impressions are ignored.
 */
package unnamed;

import android.view.View;

final class NativeAdPreloadListener implements NativeAdLoaderListener {
    final NativeAdPreloader manager;

    NativeAdPreloadListener(NativeAdPreloader preloader) {
        manager = preloader;
    }

    @Override
    public void onAdLoaded(StarkNativeAd nativeAd) {
        if (null != nativeAd) {
            manager.nativeAd = nativeAd;
            manager.nativeAd.setListener(new StarkNativeAd.NativeAdListener() {
                @Override
                public void onAdClicked(View view) {
                }

                @Override
                public void onAdImpression(View view) {
                }
            });
            if (manager.adListener != null) manager.adListener.onAdLoaded(nativeAd);
            return;
        }
        // A null ad is reported to the listener as a no-fill failure.
        onAdFailed(NativeAdError.NETWORK_NO_FILL);
    }

    @Override
    public void onAdFailed(NativeAdError adError) {
        if (manager.adListener != null) manager.adListener.onAdFailed(adError);
    }
}
