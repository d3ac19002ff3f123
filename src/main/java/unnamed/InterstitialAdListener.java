package unnamed;

/**
 * What a result-page interstitial loader tells its page: the ad is ready, no ad came, the shown ad
 * was closed, or showing was skipped.
 */
public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailed();

    default void onAdClosed() {
    }

    default void onAdSkipped() {
    }
}
