package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * One ad network below the native ad front end: says whether its SDK is present, sets it up, and
 * loads ads for the request in serverExtras ("request_paramters", "network_weight",
 * "key_native_expire_time").
 */
public abstract class BaseNativeAdapter {

    /** Told once per load: the ads, or why there are none. */
    public interface Listener {
        void onAdLoaded(List<BaseNativeAd> ads);

        void onAdFailed(NativeAdError error);

        default void onLoaded(List<BaseNativeAd> ads) {
            onAdLoaded(ads);
        }

        default void onSuccess(List<BaseNativeAd> ads) {
            onAdLoaded(ads);
        }

        default void onError(NativeAdError error) {
            onAdFailed(error);
        }

        default void onAdLoadFailed(NativeAdError error) {
            onAdFailed(error);
        }
    }

    /** Sets the network's SDK up; true when the adapter can load. */
    public boolean init(Context context) {
        return isSdkAvailable();
    }

    /** Whether the network's SDK classes are present. */
    protected abstract boolean isSdkAvailable();

    public boolean isAvailable(Context context) {
        return isSdkAvailable();
    }

    protected abstract BaseNativeAdapter loadAd(Context context, Listener listener, Map<String, Object> serverExtras);
}
