/*
 * Receives the result of a landing-page booster native ad request for a LoadingBoosterNativeLoader
 * and keeps the newest ad in that loader's adCache. It destroys any ads already cached before
 * adding the new one, and a failure is only logged.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public final class LoadingBoosterNativeLoadListener implements NativeAdLoaderListener {
   final LoadingBoosterNativeLoader loader;

   public LoadingBoosterNativeLoadListener(LoadingBoosterNativeLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void onAdLoaded(StarkNativeAd nativeAd) {
      // A success callback with no ad is handled as a failure with a null error, so it is only
      // logged.
      if (nativeAd == null) {
         this.onAdFailed(null);
      } else {
         Log.d("LoadingBoosterAdLoader", "落地页加速广告请求成功 nativeAd = [" + nativeAd + "]");
         if (this.loader.adCache == null) {
            this.loader.adCache = new ArrayList<>();
         }

         // 清空旧的缓存广告
         if (this.loader.adCache.size() > 0) {
            int size = this.loader.adCache.size();

            for(int i = 0; i < size; ++i) {
               LoadingBoosterNativeLoader.destroyAd(this.loader.adCache.get(i));
            }

            this.loader.adCache.clear();
         }

         Log.d("LoadingBoosterAdLoader", "startLoad(): 请求广告成功，存入缓存池中");
         // After the clear above, the cache holds just this ad.
         this.loader.adCache.add(nativeAd);
      }
   }

   @Override
   public final void onAdFailed(NativeAdError adError) {
      Log.d("LoadingBoosterAdLoader", "落地页加速广告请求失败，失败原因:" + adError);
   }
}
