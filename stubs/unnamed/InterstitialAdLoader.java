// Stand-in for the interstitial front end's loader (part of the ad SDK that is not rebuilt).
// Setting a listener starts the load; it reports no fill on the main thread, or hands out a plain
// InterstitialAd when PlainAds.fill is set.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAdLoader {
    /** Both names are read by callers; the stand-in keeps them equal. */
    public boolean isLoading;
    public boolean loading;
    public AdSourceListener adListener;

    /** Every alias of a callback is called, so a listener gets the one it implements. */
    public interface AdSourceListener {
        default void onAdLoaded(InterstitialAd ad) {
        }

        default void onAdSourceLoaded(InterstitialAd ad) {
        }

        default void onAdFailed(String message) {
        }

        default void onAdSourceFailed(String message) {
        }
    }

    public InterstitialAdLoader(Context context, AdConfig config, String placementId) {
    }

    public void setAdListener(AdSourceListener listener) {
        adListener = listener;
        if (listener != null && !loading) {
            load();
        }
    }

    public void setListener(AdSourceListener listener) {
        setAdListener(listener);
    }

    /** Drops the listener; a load still pending reports to no one. */
    public void release() {
        adListener = null;
    }

    private void load() {
        isLoading = loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isLoading = loading = false;
                if (adListener == null) {
                    return;
                }
                if (PlainAds.fill) {
                    InterstitialAd ad = new InterstitialAd();
                    adListener.onAdLoaded(ad);
                    adListener.onAdSourceLoaded(ad);
                } else {
                    adListener.onAdFailed("no fill");
                    adListener.onAdSourceFailed("no fill");
                }
            }
        });
    }
}
