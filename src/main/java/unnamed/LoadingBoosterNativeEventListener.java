/*
 * Event listener for one native ad of a LoadingBoosterNativeLoader: it logs each show and click
 * under the LoadingBoosterAdLoader tag and reads the ad's network when there is an ad.
 */
package unnamed;

import android.util.Log;
import android.view.View;

public final class LoadingBoosterNativeEventListener implements StarkNativeAd.NativeAdListener {
   /**
    * Both fields are set once by the constructor.
    */
   final LoadingBoosterNativeLoader loader;
   final StarkNativeAd nativeAd;

   public LoadingBoosterNativeEventListener(LoadingBoosterNativeLoader loader, StarkNativeAd nativeAd) {
      this.loader = loader;
      this.nativeAd = nativeAd;
   }

   @Override
   public final void onAdShown(View view) {
      Log.d("LoadingBoosterAdLoader", "落地页加速广告展示");
      // A null ad is tolerated, and then only the log line is written.
      if (this.nativeAd != null) {
         AdNetwork network = this.nativeAd.getAdNetwork();
         switch(network) {
         case FACEBOOK_NATIVE:
            break;
         case ADMOB_NATIVE:
            break;
         case UNION_OFFER:
            break;
         case MY_TARGET_NATIVE:
            break;
         case APP_LOVIN_NATIVE:
            break;
         }
      }

   }

   @Override
   public final void onAdClicked(View view) {
      Log.d("LoadingBoosterAdLoader", "落地页加速广告点击");
      // Same handling as shows; only the log message differs.
      if (this.nativeAd != null) {
         AdNetwork network = this.nativeAd.getAdNetwork();
         switch(network) {
         case FACEBOOK_NATIVE:
            break;
         case ADMOB_NATIVE:
            break;
         case UNION_OFFER:
            break;
         case MY_TARGET_NATIVE:
            break;
         case APP_LOVIN_NATIVE:
            break;
         }
      }

   }
}
