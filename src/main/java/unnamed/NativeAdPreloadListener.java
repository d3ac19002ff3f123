package unnamed;

import android.view.View;

final class NativeAdPreloadListener implements AdListener2 {
    final NativeAdPreloader manager;

    NativeAdPreloadListener(NativeAdPreloader preloader) {
        manager = preloader;
    }

    /**
     * Stores the ad with no-op click and impression handlers, then reports it. A null ad is
     * reported as a no-fill failure.
     */
    @Override
    public void onAdLoaded(NativeAd2 nativeAd) {
        if (null != nativeAd) {
            manager.nativeAd = nativeAd;
            manager.nativeAd.setListener(new NativeAd2.NativeAdListener() {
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
        onAdFailed(AdError2.NETWORK_NO_FILL);
    }

    @Override
    public void onAdFailed(AdError2 adError2) {
        if (manager.adListener != null) manager.adListener.onAdFailed(adError2);
    }
}
