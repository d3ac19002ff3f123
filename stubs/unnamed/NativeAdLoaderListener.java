// Stand-in for the native ad front end's load listener (part of the ad SDK that is not rebuilt).
package unnamed;

public interface NativeAdLoaderListener {
    void onAdLoaded(StarkNativeAd ad);

    void onAdFailed(NativeAdError error);
}
