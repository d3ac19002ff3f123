/*
 * Singleton slot for the native ad card on the weather screen, holding a loader, the current ad
 * and a callback. bindAdListener attaches a listener to a given ad that logs shows and clicks. On
 * each click it also calls ActivityLauncher.launch with the application context. destroyAd
 * detaches the view and listener before destroying an ad.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * 天气界面卡片
 */

public class WeatherNativeAdLoader {
    /**
     * volatile, so a thread that sees a non-null instance in getInstance also sees it fully built.
     */
    private static volatile WeatherNativeAdLoader instance;
    public Context appContext;

    public NativeAdLoader adLoader;
    public StarkNativeAd nativeAd;

    public AdCallback callback;

    private WeatherNativeAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The instance is always built from the application context.
     */
    public static WeatherNativeAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherNativeAdLoader.class) {
                if (instance == null) {
                    instance = new WeatherNativeAdLoader(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public interface AdCallback {
    }

    /**
     * The view and listener are cleared before destroy; a null ad throws NullPointerException.
     */
    public static void destroyAd(StarkNativeAd ad) {
        ad.setAdView(null);
        ad.setAdListener(null);
        ad.destroy();
    }

    public final void bindAdListener(final StarkNativeAd nativeAd) {
        // Replaces any listener set earlier on this ad. The ad passed in is used, not the nativeAd
        // field, so an ad not held in the slot is tracked too.
        nativeAd.setAdListener(new StarkNativeAd.NativeAdListener() {
            @Override
            public void onAdShown(View view) {
                Log.d("WeatherAdLoader", "天气原生卡片广告展示");
                if (nativeAd != null) {
                    AdNetwork network = nativeAd.getAdNetwork();

                    switch (network) {
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }

            @Override
            public void onAdClicked(View view) {
                Log.d("WeatherAdLoader", "天气原生卡片广告点击");
                // Runs on every click, before and regardless of the network check below.
                ActivityLauncher.launch(appContext);
                if (nativeAd != null) {
                    AdNetwork network = nativeAd.getAdNetwork();

                    switch (network) {
                        case ADMOB_NATIVE:
                            break;
                        case FACEBOOK_NATIVE:
                            break;
                        case MY_TARGET_NATIVE:
                            break;
                        case UNION_OFFER:
                            break;
                        case APP_LOVIN_NATIVE:
                            break;
                    }
                }
            }
        });
    }
}
