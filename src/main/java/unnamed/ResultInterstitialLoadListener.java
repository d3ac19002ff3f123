/*
 * Relays the interstitial load result to its loader: a loaded ad is stored on the loader and
 * handed to the close listener, and a failure only notifies that listener.
 */
package unnamed;

import android.util.Log;

public final class ResultInterstitialLoadListener implements InterstitialAdLoader.AdSourceListener {
   final ResultInterstitialLoader loader;

   public ResultInterstitialLoadListener(ResultInterstitialLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void onAdLoaded(InterstitialAd interstitialAd) {
      this.loader.interstitialAd = interstitialAd;
      // The ad is stored even with no listener set; the listener is told and bound to the close
      // callback only when both exist.
      if (this.loader.closeListener != null && this.loader.interstitialAd != null) {
         this.loader.closeListener.onAdLoaded(this.loader.interstitialAd);

         this.loader.bindCloseCallback(this.loader.closeListener);
      }

   }

   @Override
   public final void onAdFailed(String message) {
      if (this.loader.closeListener != null) {
         this.loader.closeListener.onAdFailed();
      }

      Log.d("LoadingBoosterResultIntersLoader", "onAdLoaded: failed" + message);
   }
}
