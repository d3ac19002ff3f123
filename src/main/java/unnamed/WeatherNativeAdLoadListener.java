/*
 * Relays a native ad request's result to the weather card's callback, keeping a loaded ad on
 * WeatherNativeAdLoader and binding its listeners.
 */
package unnamed;

import android.util.Log;

public final class WeatherNativeAdLoadListener implements NativeAdLoaderListener {
   final AdLoadCallback callback;
   final WeatherNativeAdLoader loader;

   public WeatherNativeAdLoadListener(WeatherNativeAdLoader loader, AdLoadCallback callback) {
      this.loader = loader;
      this.callback = callback;
   }

   @Override
   public final void onAdLoaded(StarkNativeAd nativeAd) {
      // A null ad counts as a failure, so the callback hears onAdFailed.
      if (nativeAd == null) {
         this.onAdFailed(null);
      } else {
         Log.d("WeatherAdLoader", "天气原生卡片广告请求成功 nativeAd = [" + nativeAd + "]");
         if (this.callback != null) {
            // The ad is kept on the loader only when a callback waits for it; its listener is
            // bound after the callback has it.
            this.loader.nativeAd = nativeAd;

            this.callback.onAdLoaded(this.loader.nativeAd);

            this.loader.bindAdListener(this.loader.nativeAd);
         }

      }
   }

   @Override
   public final void onAdFailed(NativeAdError adError) {
      Log.d("WeatherAdLoader", "天气原生卡片广告请求失败，失败原因:" + adError);
      if (this.callback != null) {
         AdLoadCallback loadCallback = this.callback;
         loadCallback.onAdFailed();
      }

   }
}
