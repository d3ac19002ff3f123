/*
 * Event listener for one native ad held by a LoadingBatteryAdLoader: it logs each impression and
 * click under the LoadingBatteryAdLoader tag and reads the ad's network when there is an ad.
 */
package unnamed;

import android.util.Log;
import android.view.View;

public final class LoadingBatteryAdEventListener implements StarkNativeAd.NativeAdListener {
    /**
     * Kept with the ad it was created for; both fields are set once by the constructor.
     */
    final LoadingBatteryAdLoader loader;

    final StarkNativeAd ad;
    public LoadingBatteryAdEventListener(LoadingBatteryAdLoader loader, StarkNativeAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public void onImpression(View view) {
        Log.d("LoadingBatteryAdLoader", "落地页电池优化广告展示");
        // A null ad is tolerated, and then only the log line is written.
        if (ad != null) {
            AdNetwork network = ad.getAdNetwork();
            switch (network) {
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
    public void onClick(View view) {
        Log.d("LoadingBatteryAdLoader", "落地页电池优化广告点击");
        // Same handling as impressions; only the log message differs.
        if (ad != null) {
            AdNetwork network = ad.getAdNetwork();
            switch (network) {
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
