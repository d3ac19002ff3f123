package unnamed;

/**
 * What the animation-end interstitial loader tells its page: the ad is ready, no ad came, or the
 * shown ad was closed.
 */
public interface AdCloseCallback {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailed();

    void onAdClosed();
}
