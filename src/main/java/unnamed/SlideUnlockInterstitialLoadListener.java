/*
 * Relays interstitial load results to the owning loader: it stores the loaded ad on the loader and
 * forwards success or failure to the loader's closeListener when one is set.
 */
package unnamed;

import android.util.Log;

public final class SlideUnlockInterstitialLoadListener implements InterstitialAdLoader.AdSourceListener {
   final SlideUnlockInterstitialLoader loader;

   public SlideUnlockInterstitialLoadListener(SlideUnlockInterstitialLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void onAdLoaded(InterstitialAd interstitialAd) {
      this.loader.interstitialAd = interstitialAd;
      // The ad is kept on the loader even when no listener is set. Only when both are present is
      // it announced and bound.
      if (this.loader.closeListener != null && this.loader.interstitialAd != null) {
         this.loader.closeListener.onAdLoaded(this.loader.interstitialAd);
         Log.d("SlideUnlockIntersLoader", "onAdLoaded: ");

         this.loader.bindAdListener(this.loader.closeListener);
      }

   }

   @Override
   public final void onAdFailed(String message) {
      if (this.loader.closeListener != null) {
         this.loader.closeListener.onAdFailed();
      }

      Log.d("SlideUnlockIntersLoader", "onAdLoaded: failed" + message);
   }
}
