package unnamed;

/**
 * Told when a native ad asked for through NativeAdManager.loadNativeAd arrives or fails.
 */
public interface AdLoadListener {
    void onAdLoaded(StarkNativeAd ad);

    void onAdFailed();
}
