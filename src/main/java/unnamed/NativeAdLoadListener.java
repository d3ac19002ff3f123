/*
 * Handles native ad load results for CallShowAdManager. A loaded ad is stored and given a listener
 * that counts clicks and forwards clicks and impressions to manager.adListener. A null result is
 * treated as a no-fill failure.
 */
package unnamed;

import android.view.View;

/**
 * Stores a loaded native ad in CallShowAdManager and keeps the click count that caps loading in
 * loadAds.
 */
final class NativeAdLoadListener implements NativeAdLoaderListener {

    final CallShowAdManager manager;

    NativeAdLoadListener(CallShowAdManager adManager) {
        manager = adManager;
    }

    @Override
    public final void onAdLoaded(StarkNativeAd nativeAd) {
        if (nativeAd != null) {
            manager.nativeAd = nativeAd;
            StatLogger.log();
            manager.nativeAd.setListener(new StarkNativeAd.NativeAdListener() {
                @Override
                public final void onAdClicked(View view) {
                    long lastShowTime = CallShowAdPrefs.getLong(manager.appContext, "ap_key_last_show_ad_time");
                    long curTime = System.currentTimeMillis();
                    // 24h
                    if (curTime - lastShowTime < 24 * 60 * 60 * 1000) {
                        int num = CallShowAdPrefs.getInt(manager.appContext, "ap_key_last_show_ad_count");
                        CallShowAdPrefs.putInt(manager.appContext, "ap_key_last_show_ad_count", num + 1);
                    } else {
                        CallShowAdPrefs.putLong(manager.appContext, "ap_key_last_show_ad_time", curTime);
                        CallShowAdPrefs.putInt(manager.appContext, "ap_key_last_show_ad_count", 1);
                    }
                    StatLogger.log();
                    if (manager.adListener != null) manager.adListener.onAdClicked(view);
                }

                @Override
                public final void onAdImpression(View view) {
                    if (manager.nativeAd != null) {
                        AdNetwork network = manager.nativeAd.getNetwork();
                        switch (network) {
                            case FACEBOOK_NATIVE:
                                StatLogger.log();
                                break;
                            case APP_LOVIN_NATIVE:
                                StatLogger.log();
                                break;
                            case MY_TARGET_NATIVE:
                                StatLogger.log();
                                break;
                            case UNION_OFFER:
                                StatLogger.log();
                                break;
                            case ADMOB_NATIVE:
                                StatLogger.log();
                                break;
                            default:
                        }
                    }
                    if (manager.adListener != null) manager.adListener.onAdImpression(view);
                }

            });
        } else {
            // A null ad is handled as a no-fill failure.
            onAdFailed(NativeAdError.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void onAdFailed(NativeAdError adError) {
        // A failure is only logged; manager.nativeAd keeps any ad stored earlier.
        StatLogger.log();
    }
}
