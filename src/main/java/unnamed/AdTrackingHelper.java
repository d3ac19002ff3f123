package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The filled ads that are not destroyed yet, by report id. */
public final class AdTrackingHelper {
    static final Map<String, BaseNativeAd> liveAds = new HashMap<>();

    public static synchronized void track(BaseNativeAd ad) {
        liveAds.put(ad.getAdInfo(), ad);
    }

    public static synchronized void untrack(String reportId) {
        liveAds.remove(reportId);
    }
}
