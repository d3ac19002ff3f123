// Stand-in for the reward video front end's loader (part of the ad SDK that is not rebuilt). A load reports
// no fill to every listener on the main thread, or hands out a plain RewardAd when PlainAds.fill is set.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RewardAdLoader {
    public final List<RewardAdListener> listeners = new ArrayList<>();
    private RewardAd loadedAd;

    /** The loaded ad while it is still unused and unexpired, else null. */
    public RewardAd getLoadedAd() {
        if (loadedAd != null && (loadedAd.used || loadedAd.isExpired())) {
            loadedAd = null;
        }
        return loadedAd;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<RewardAdListener> targets = new ArrayList<>(listeners);
                if (PlainAds.fill) {
                    loadedAd = new RewardAd();
                    for (RewardAdListener listener : targets) {
                        listener.onAdLoaded(loadedAd);
                    }
                } else {
                    for (RewardAdListener listener : targets) {
                        listener.onAdFailed(NativeAdError.NETWORK_NO_FILL);
                    }
                }
            }
        });
    }

    public void destroy() {
        listeners.clear();
    }
}
