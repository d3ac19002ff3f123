/*
 * Passes the result of a lock-screen native ad request for a LockerNativeAdLoader on to an
 * AdLoadCallback. A loaded ad is stored on the loader, and the loader's ad listener is then bound
 * to it.
 */
package unnamed;

import android.util.Log;

public final class LockerNativeAdLoadListener implements NativeAdLoaderListener {
   final AdLoadCallback callback;
   final LockerNativeAdLoader loader;

   public LockerNativeAdLoadListener(LockerNativeAdLoader loader, AdLoadCallback callback) {
      this.loader = loader;
      this.callback = callback;
   }

   @Override
   public final void onAdLoaded(StarkNativeAd nativeAd) {
      Log.d("LockerAdLoader", "锁屏广告请求成功 nativeAd = [" + nativeAd + "]");
      if (nativeAd == null) {
         this.onAdFailed(null);
      } else {
         if (this.callback != null) {
            // The ad is stored on the loader before the callback runs, so the callback and
            // bindAdListener see the same ad.
            this.loader.nativeAd = nativeAd;

            this.callback.onAdLoaded(this.loader.nativeAd);

            this.loader.bindAdListener(this.loader.nativeAd);
         }

      }
   }

   @Override
   public final void onAdFailed(NativeAdError adError) {
      Log.d("LockerAdLoader", "锁屏广告请求失败，失败原因:" + adError);
      if (this.callback != null) {
         AdLoadCallback loadCallback = this.callback;
         loadCallback.onAdFailed();
      }

   }
}
