package unnamed;

/**
 * What a lock-screen or weather native ad loader tells its view: an ad is ready, or none came.
 */
public interface AdLoadCallback {
    void onAdLoaded(StarkNativeAd ad);

    void onAdFailed();
}
