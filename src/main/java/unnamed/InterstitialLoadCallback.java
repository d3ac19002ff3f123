package unnamed;

/**
 * Result of a lock-screen interstitial request, and its close.
 */
public interface InterstitialLoadCallback {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailed();

    void onAdClosed();
}
